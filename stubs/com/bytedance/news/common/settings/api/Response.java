// Stand-in for the settings library's Response: the result of one settings request.
package com.bytedance.news.common.settings.api;

import org.json.JSONObject;

public class Response {
    public boolean success;
    public SettingsData settingsData;
    public JSONObject vidInfo;
}
