/*
 * Static entry points that forward to the shared MonitorClient. Request timings become sla or
 * api_error reports with a common data shape, and timers become timer reports. The remaining calls
 * pass straight through.
 */
package app.main;

import org.json.JSONObject;

import static app.main.MonitorClient.json;

/**
 * Static reports to the app monitor; nothing is kept before MonitorClient starts.
 */
public class MonitorLog {
    /**
     * Bound once at class load. It is the same singleton, so a start called later still takes
     * effect here.
     */
    private static final MonitorClient client = MonitorClient.instance();

    public static void monitorCommonLog(String logType, JSONObject logExtr) {
        client.report(logType, logExtr);
    }

    public static void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        client.report("sla", request(duration, sendTime, url, ip, traceCode, status, ext));
    }

    public static void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        client.report("api_error", request(duration, sendTime, url, ip, traceCode, status, ext));
    }

    public static void monitorDirectOnTimer(String type, String key, float value) {
        client.report("timer", json("type", type, "key", key, "value", value));
    }

    public static void monitorStatusRate(String serviceName, int status, JSONObject logExtr) {
        client.monitorStatusRate(serviceName, status, logExtr);
    }

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject extraLog) {
        // The client takes its parameters in a different order: extraLog goes in as its log, and
        // category goes last.
        client.monitorEvent(serviceName, extraLog, metric, category);
    }

    /** Each named service is switched on while the monitor runs. */
    public static boolean getServiceSwitch(String serviceName) {
        return client.isOn();
    }

    /**
     * Shared data shape for sla and api_error; a null url, ip, trace code or ext leaves its key
     * out.
     */
    static JSONObject request(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        return json("duration", duration, "timestamp", sendTime, "uri", url, "ip", ip, "trace_code", traceCode, "status", status, "extra", ext);
    }
}
