/*
 * Gson model of the settings reply; @SerializedName maps data, settings and vid_info onto these
 * fields.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** Reply of the settings service: {"message":"success","data":{"settings":{..},"vid_info":{..}}}. */
public class SettingsResponse {
    public String message;
    @SerializedName("data")
    public Body body;

    /**
     * False for any other message, including a null one.
     */
    public boolean isSuccess() {
        return "success".equals(message);
    }

    public static class Body {
        @SerializedName("settings")
        public Map<String, Object> appSettings;
        @SerializedName("vid_info")
        public Map<String, Object> vidInfo;
    }
}
