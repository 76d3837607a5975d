/*
 * Sends share analytics events through AppLogNewUtils.onEventV3, each with a code, one named
 * string value and a duration.
 */
package app.main;

import com.ss.android.common.lib.AppLogNewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareReporter {

    public static void report(int code, ShareContent shareContent) {
        // A share result carries the channel package and a zero duration.
        send("share_result", code, "channel", shareContent.getShareChannel(), 0);
    }

    static void send(String event, int code, String key, String value, long duration) {
        JSONObject params = new JSONObject();
        try {
            params.put("code", code).put(key, value).put("duration", duration);
        } catch (JSONException ignored) {
        }
        AppLogNewUtils.onEventV3(event, params);
    }
}
