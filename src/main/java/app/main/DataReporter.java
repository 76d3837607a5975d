/*
 * Wraps one key and string value in a JSON object and sends it as a data_report event through
 * SdkCoreData; one shared instance serves every caller.
 */
package app.main;

import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports one value the game set, as an SDK event.
 */
public class DataReporter {
    private static final DataReporter INSTANCE = new DataReporter();

    public static DataReporter getInstance() {
        return INSTANCE;
    }

    public void put(String key, String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
        } catch (JSONException e) {
            // A null key makes put throw, so nothing is sent.
            return;
        }
        SdkCoreData.getInstance().sendLog("data_report", params);
    }
}
