package app.main;

import org.json.JSONObject;

/**
 * Sends bridge events to the monitor, the code as category.
 */
public class BridgeReporter {
    public static final BridgeReporter instance = new BridgeReporter();

    public void report(int code, String event, JSONObject metric, JSONObject extra) {
        // Both the category and the extra are built through MonitorParams before sending.
        ApmMonitor.monitorEvent(event, MonitorParams.buildCategory(code), metric, MonitorParams.buildExtra(extra));
    }
}
