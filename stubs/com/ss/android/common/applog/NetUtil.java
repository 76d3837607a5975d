// Stand-in for the event-log SDK's common request params (outside code); only the members the SDK calls.
package com.ss.android.common.applog;

import android.os.Build;

import java.util.Map;

import app.main.AppInfoSource;

public class NetUtil {
    /**
     * Puts the install's ids and the app's identity into params; withDevice adds the device's
     * make and system.
     */
    public static void putCommonParams(Map<String, ? super String> params, boolean withDevice) {
        putIfSet(params, "device_id", AppLog.getServerDeviceId());
        putIfSet(params, "iid", AppLog.getInstallId());
        putIfSet(params, "openudid", AppLog.getOpenUdid());
        TeaConfig config = AppLog.getConfig();
        if (config != null) {
            AppInfoSource app = config.appInfo;
            params.put("aid", String.valueOf(app.getAppIdAsInt()));
            putIfSet(params, "app_name", app.getAppName());
            putIfSet(params, "channel", app.getChannel());
            putIfSet(params, "version_name", app.getVersionName());
            params.put("version_code", String.valueOf(app.getVersionCode()));
            params.put("update_version_code", String.valueOf(app.getUpdateVersionCode()));
            putIfSet(params, "package", AppLog.getPackage());
        }
        params.put("device_platform", "android");
        if (withDevice) {
            params.put("device_type", Build.MODEL);
            params.put("device_brand", Build.BRAND);
            params.put("os_version", Build.VERSION.RELEASE);
            params.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
        }
    }

    private static void putIfSet(Map<String, ? super String> params, String key, String value) {
        if (value != null && !value.isEmpty()) {
            params.put(key, value);
        }
    }
}
