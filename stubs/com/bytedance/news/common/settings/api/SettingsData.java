// Stand-in for the settings library's SettingsData: the app settings and the settings token.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class SettingsData {
    private final JSONObject appSettings;
    private final JSONObject ctxInfo;

    public SettingsData(JSONObject appSettings, JSONObject ctxInfo) {
        this.appSettings = appSettings;
        this.ctxInfo = ctxInfo;
    }

    public JSONObject getAppSettings() {
        return appSettings;
    }

    /** The server's token for these settings, kept in the context info; null without one. */
    public String getToken() {
        return ctxInfo == null ? null : ctxInfo.optString("token", null);
    }
}
