/*
 * Small builders for a monitor event's category, metric and extra objects.
 */
package app.main;

import org.json.JSONObject;

public class MonitorParams {
    /**
     * The result holds one key, code, set through JsonUtils.
     */
    public static JSONObject buildCategory(int code) {
        JSONObject category = new JSONObject();
        JsonUtils.put(category, "code", code);
        return category;
    }

    public static JSONObject buildMetric() {
        return new JSONObject();
    }

    /**
     * A null extra becomes an empty object.
     */
    public static JSONObject buildExtra(JSONObject extra) {
        return extra != null ? extra : new JSONObject();
    }
}
