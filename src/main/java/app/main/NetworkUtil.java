package app.main;

import android.content.Context;

public class NetworkUtil {
    /**
     * True only for a connected network of Wi-Fi type; mobile or no network gives false.
     */
    public static boolean isWifi(Context context) {
        return NetworkMonitor.getInstance().getCurrentNetState(context) == NetworkMonitor.NET_WIFI;
    }

    /** The last state the network monitor heard, true until it hears one. */
    public static boolean isNetworkAvailable() {
        return AppLogManager.isNetworkAvailable();
    }
}
