// Stand-in for the event-log SDK's entry point (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class TeaAgent {
    public static void init(TeaConfig config) {
        AppLog.init(config);
    }

    /** The server device id, or "" before init. */
    public static String getServerDeviceId() {
        String did = AppLog.getServerDeviceId();
        return did == null ? "" : did;
    }

    public static String getInstallId() {
        String iid = AppLog.getInstallId();
        return iid == null ? "" : iid;
    }

    public static void getSSIDs(Map<String, String> ids) {
        ids.put("openudid", AppLog.getOpenUdid());
        ids.put("device_id", AppLog.getServerDeviceId());
        ids.put("install_id", AppLog.getInstallId());
    }

    public static void onActivityCreate(Activity activity) {
        AppLog.startSession();
    }

    public static void onResume(Context context) {
        AppLog.startSession();
    }

    public static void onPause(Context context) {
    }

    public static void onAppQuit() {
        AppLog.endSession();
    }
}
