/*
 * Broadcast receiver that, on every broadcast it gets, asks ConnectivityManager for the active
 * network and passes the connected flag to the listener given at construction. isConnected also
 * works alone as a static check.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener whether the network is up on each connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetworkStateListener {
        void isAvailable(boolean isAvailable);
    }

    private final NetworkStateListener listener;

    public NetworkChangeReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.isAvailable(isConnected(context));
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as disconnected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
