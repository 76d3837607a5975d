// Stand-in for the event-log SDK's event call (outside code); only the members the SDK calls.
package com.ss.android.common.lib;

import org.json.JSONObject;

import com.ss.android.common.applog.AppLog;

public class AppLogNewUtils {
    public static void onEventV3(String event, JSONObject params) {
        AppLog.onEvent(event, params);
    }
}
