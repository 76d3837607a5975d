/*
 * Process-wide connectivity hub. The first register call creates one broadcast receiver on the
 * application context, and every later listener joins a list that the receiver's callback walks on
 * each change. getCurrentNetState asks the system for the active network anew on each call.
 */
package app.main;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.ttgame.sdk.module.utils.NetworkChangeReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One connectivity receiver for the app; every registered listener hears each change.
 */
public class NetworkMonitor {
    public static final NetworkMonitor instance = new NetworkMonitor();
    private static final int NET_NONE = 0;
    private static final int NET_MOBILE = 1;
    static final int NET_WIFI = 2;

    /**
     * Copy-on-write, so the callback can iterate while register adds a listener on another thread.
     */
    private final List<NetworkChangeReceiver.NetworkStateListener> listeners = new CopyOnWriteArrayList<>();
    private NetworkChangeReceiver receiver;

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public synchronized void register(Context context, NetworkChangeReceiver.NetworkStateListener listener) {
        // There is no duplicate check, so a listener registered twice is told twice.
        listeners.add(listener);
        if (receiver == null) {
            receiver = new NetworkChangeReceiver(available -> {
                for (NetworkChangeReceiver.NetworkStateListener l : listeners) {
                    l.isAvailable(available);
                }
            });
            context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /** 0 no network, 1 mobile, 2 Wi-Fi. */
    public int getCurrentNetState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
    }
}
