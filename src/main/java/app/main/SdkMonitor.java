/*
 * Keeps one monitor per SDK app id in a static map. init gives a monitor its header and callbacks;
 * before that every report is dropped and every log type reads as off. Each report builds one JSON
 * record from the header, the callbacks' extra params, the session key and the data. It writes the
 * record through MonitorClient to the first collect URL registered for the app id, or null when
 * none is.
 */
package app.main;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

import static app.main.MonitorClient.json;

/**
 * A monitor for an SDK's own app id, apart from the host app's: reports carry the SDK's extra
 * params and the host's session key.
 */
public class SdkMonitor {
    private static final Map<String, List<String>> settingsUrls = new ConcurrentHashMap<>();
    private static final Map<String, List<String>> collectUrls = new ConcurrentHashMap<>();
    /**
     * computeIfAbsent makes sure only one monitor exists per app id, even when threads ask for it
     * at the same time.
     */
    private static final Map<String, SdkMonitor> monitors = new ConcurrentHashMap<>();

    private final String aid;
    /**
     * Null until init; report reads it once and skips the record while it is null.
     */
    private volatile JSONObject header;
    private volatile MonitorCallbacks.ExtraParams extraParams;
    private volatile MonitorCallbacks.SessionKey sessionKey;

    private SdkMonitor(String aid) {
        this.aid = aid;
    }

    public static void setSettingsUrls(String aid, List<String> urls) {
        settingsUrls.put(aid, urls);
    }

    public static void setCollectUrls(String aid, List<String> urls) {
        collectUrls.put(aid, urls);
    }

    /**
     * header is written last. Because these fields are volatile, a thread that sees the new header
     * also sees the callbacks set before it. Calling init again replaces everything.
     */
    public static <T extends MonitorCallbacks.ExtraParams & MonitorCallbacks.SessionKey> void init(Context context, String aid, JSONObject header, T callbacks) {
        SdkMonitor monitor = get(aid);
        monitor.extraParams = callbacks;
        monitor.sessionKey = callbacks;
        monitor.header = header;
    }

    public static SdkMonitor get(String aid) {
        return monitors.computeIfAbsent(aid, SdkMonitor::new);
    }

    /** A log type is on once this monitor is set up. */
    public boolean getLogTypeSwitch(String logType) {
        return header != null;
    }

    public void monitorCommonLog(String logType, JSONObject logExtr) {
        report(logType, logExtr);
    }

    public void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
        report("event", json("service", serviceName, "category", category, "metric", metric, "extra", logExtr));
    }

    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject logExtr) {
        report("service_monitor", json("service", serviceName, "status", status, "duration", duration, "extra", logExtr));
    }

    public void monitorApiError(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        report("api_error", MonitorLog.request(duration, sendTime, url, ip, traceCode, status, ext));
    }

    public void monitorSLA(long duration, long sendTime, String url, String ip, String traceCode, int status, JSONObject ext) {
        report("sla", MonitorLog.request(duration, sendTime, url, ip, traceCode, status, ext));
    }

    private void report(String logType, JSONObject data) {
        // Read into a local once so the record uses a single header even if init runs
        // concurrently.
        JSONObject h = header;
        if (h == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject()
                    .put("log_type", logType)
                    .put("aid", aid)
                    .put("header", h)
                    .put("params", new JSONObject(extraParams.getExtraParams()))
                    .put("session_id", sessionKey.getSessionKey())
                    .put("data", data);
            // Only the first registered collect URL is used; with none, or an empty list, null is
            // passed to MonitorClient.write.
            List<String> urls = collectUrls.getOrDefault(aid, Collections.emptyList());
            MonitorClient.write(record, urls.isEmpty() ? null : urls.get(0));
        } catch (JSONException e) {
            Timber.tag("gsdk_monitor").e(e);
        }
    }
}
