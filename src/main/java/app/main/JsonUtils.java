package app.main;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Puts without the checked exception; a value JSON refuses is left out.
     */
    public static void put(JSONObject json, String key, Object value) {
        try {
            // A JSONException, such as for a NaN or infinite number, is swallowed silently.
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }
}
