/*
 * Relays device registrations from AppLog to the listeners added here, and reads the server device
 * id from TeaAgent.
 */
package app.main;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the event log's device registration on to the SDK's listeners.
 */
public class DeviceRegisterManager {

    public interface OnDeviceConfigUpdateListener {
        void onDeviceRegistrationInfoChanged(String did, String iid);

        void onRemoteConfigUpdate(boolean status, boolean local);

        void onDidLoadLocally(boolean did);
    }

    /**
     * Copy-on-write, so the callback can iterate while other threads add listeners, without
     * locking.
     */
    private static final List<OnDeviceConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();

    static {
        // Registered once, when the class is first loaded; a listener added later gets only
        // registrations that come after it.
        AppLog.addOnDeviceRegisterListener((did, iid) -> {
            for (OnDeviceConfigUpdateListener listener : listeners) {
                listener.onDeviceRegistrationInfoChanged(did, iid);
            }
        });
    }

    public static void addOnDeviceConfigUpdateListener(OnDeviceConfigUpdateListener listener) {
        listeners.add(listener);
    }

    public static String getDeviceId() {
        return TeaAgent.getServerDeviceId();
    }
}
