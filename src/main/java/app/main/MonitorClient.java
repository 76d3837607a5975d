/*
 * A single app-wide monitor that does nothing until start hands it a config. From then on, every
 * APM call and failed assertion becomes a typed report. report checks the config's switches and
 * wraps the data with the app's id, device, version, channel and extra params. write then logs the
 * record and, when there is a collect URL, posts it as JSON on the network executor. The config
 * sits in a volatile field, so a start made on another thread is visible to later reports.
 */
package app.main;

import android.content.Context;
import android.util.Log;

import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.services.apm.api.IApmAgent;
import com.bytedance.services.apm.api.IEnsure;
import com.bytedance.ttgame.framework.module.network.AppExecutors;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import app.network.api.GetPostApi;

import timber.log.Timber;

/**
 * The app monitor: once started, each report is stamped with the app's identity and written to
 * the monitor log; it also serves as the APM agent behind Monitor and the reporter behind
 * EnsureManager.
 */
public class MonitorClient implements IApmAgent, IEnsure {
    private static final MonitorClient INSTANCE = new MonitorClient();
    private Context context;
    private volatile MonitorConfig config;

    public static MonitorClient instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold on to an activity. init
        // must run before start, or the module is given a null context.
        this.context = context.getApplicationContext();
    }

    public void start(MonitorConfig config) {
        // Set first, so reports made while the module starts already pass the running check, as
        // long as the module reports itself enabled.
        this.config = config;
        if (config.module != null) {
            config.module.init(context);
            config.module.start();
        }
        // The facades are pointed at this client only after the module is running, and the
        // listener hears about the start last.
        ApmMonitor.setAgent(this);
        EnsureManager.setEnsure(this);
        if (config.listener != null) {
            config.listener.onStart(config);
        }
    }

    /** A service reports while the monitor runs with its module enabled. */
    boolean isOn() {
        // Copying the volatile field once keeps the null check and the module check on the same
        // config.
        MonitorConfig c = config;
        // With no module the monitor counts as on; with a module, its isEnabled decides on each
        // call.
        return c != null && (c.module == null || c.module.isEnabled());
    }

    void report(String logType, JSONObject data) {
        // Read once, so every stamped field comes from one config even if start runs again in the
        // meantime.
        MonitorConfig c = config;
        // sla reports also need the sla switch, and api_error reports need the network switch.
        // Every other log type only needs the monitor to be on.
        if (!isOn() || ("sla".equals(logType) && !c.sla) || ("api_error".equals(logType) && !c.network)) {
            return;
        }
        try {
            if ("sla".equals(logType) && c.timeout > 0) {
                // Example: timeout 1000 and duration 1500 add slow true. A missing duration reads
                // as 0, so it is never slow. A timeout of 0 or less adds no slow key.
                data.put("slow", data.optLong("duration") > c.timeout);
            }
            JSONObject record = new JSONObject()
                    .put("log_type", logType)
                    .put("aid", c.appId)
                    .put("device_id", c.deviceId)
                    .put("app_version", c.appVersion)
                    .put("update_version_code", c.versionCode)
                    .put("channel", c.channel)
                    .put("extra", c.extraParams)
                    .put("data", data);
            // Only the first collect URL is used; an empty list means the record is logged but not
            // posted.
            write(record, c.collectUrls.isEmpty() ? null : c.collectUrls.get(0));
        } catch (JSONException e) {
            Timber.tag("gsdk_monitor").e(e);
        }
    }

    /** Logs the record and posts it to the collect URL, if there is one, off the caller's thread. */
    static void write(JSONObject record, String collectUrl) {
        Timber.tag("gsdk_monitor").d("%s <- %s", collectUrl, record);
        if (collectUrl == null) {
            return;
        }
        // The body is serialized on the caller's thread, so the record's content is fixed before
        // the task runs.
        byte[] body = record.toString().getBytes(StandardCharsets.UTF_8);
        AppExecutors.getInstance().networkIO().execute(() -> {
            try {
                RetrofitClient.createService(collectUrl, GetPostApi.class)
                        .postBody(collectUrl, new TypedByteArray("application/json; charset=utf-8", body)).execute();
            } catch (Exception e) {
                // A failed post is only logged as a warning; the record is not kept or sent again.
                Timber.tag("gsdk_monitor").w(e);
            }
        });
    }

    /**
     * Builds an object from alternating keys and values, and the count must be even. A null value
     * removes its key, as org.json put does. A JSONException, such as one for a NaN float, stops
     * the loop and returns the keys set so far.
     */
    static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            Timber.tag("gsdk_monitor").e(e);
        }
        return json;
    }

    @Override
    public void monitorEvent(String eventName, JSONObject log, JSONObject metric, JSONObject category) {
        // The event name goes under service inside an event report, and the log object becomes
        // extra.
        report("event", json("service", eventName, "extra", log, "metric", metric, "category", category));
    }

    @Override
    public void monitorLog(String eventName, JSONObject log) {
        // The event name is used as the log type itself, so the names sla and api_error fall under
        // their switches.
        report(eventName, log);
    }

    @Override
    public void monitorStatusRate(String serviceName, int status, JSONObject extraValues) {
        report("service_monitor", json("service", serviceName, "status", status, "extra", extraValues));
    }

    @Override
    public void monitorDuration(String serviceName, JSONObject duration, JSONObject extraValues) {
        report("service_monitor", json("service", serviceName, "duration", duration, "extra", extraValues));
    }

    @Override
    public void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extraValues) {
        report("service_monitor", json("service", serviceName, "status", status, "duration", duration, "extra", extraValues));
    }

    /** A failed assertion: what failed, its message, the throwable's stack and the extra map. */
    private void ensure(String type, Throwable throwable, String message, Map<String, String> extra) {
        // The stack trace is flattened to text and the extra map is turned into a JSON object;
        // null values leave their keys out.
        report("ensure", json("type", type, "message", message,
                "stack", throwable == null ? null : Log.getStackTraceString(throwable),
                "extra", extra == null ? null : new JSONObject(extra)));
    }

    @Override
    public void ensureTrue(boolean condition) {
        // The shorter overloads fill in a null message and null extra and fall through to the full
        // form.
        ensureTrue(condition, null, null);
    }

    @Override
    public void ensureTrue(boolean condition, String message) {
        ensureTrue(condition, message, null);
    }

    @Override
    public void ensureTrue(boolean condition, String message, Map<String, String> extra) {
        if (!condition) {
            ensure("ensureTrue", null, message, extra);
        }
    }

    @Override
    public void ensureFalse(boolean condition) {
        ensureFalse(condition, null, null);
    }

    @Override
    public void ensureFalse(boolean condition, String message) {
        ensureFalse(condition, message, null);
    }

    @Override
    public void ensureFalse(boolean condition, String message, Map<String, String> extra) {
        if (condition) {
            ensure("ensureFalse", null, message, extra);
        }
    }

    @Override
    public void ensureNotReachHere() {
        ensureNotReachHere(null, null, null);
    }

    @Override
    public void ensureNotReachHere(String message) {
        ensureNotReachHere(null, message, null);
    }

    @Override
    public void ensureNotReachHere(Throwable throwable) {
        ensureNotReachHere(throwable, null, null);
    }

    @Override
    public void ensureNotReachHere(Throwable throwable, String message) {
        ensureNotReachHere(throwable, message, null);
    }

    @Override
    public void ensureNotReachHere(String message, Map<String, String> extra) {
        ensureNotReachHere(null, message, extra);
    }

    @Override
    public void ensureNotReachHere(Throwable throwable, String message, Map<String, String> extra) {
        ensure("ensureNotReachHere", throwable, message, extra);
    }

    @Override
    public void reportLogException(int logLevel, Throwable throwable, String tag) {
        // The tag is sent as the message, and the log level as a single extra entry, so level 6
        // becomes "6".
        ensure("reportLogException", throwable, tag, Collections.singletonMap("level", String.valueOf(logLevel)));
    }

    @Override
    public void ensureNotEmpty(Collection c) {
        // A null collection counts as empty and is reported too.
        if (c == null || c.isEmpty()) {
            ensure("ensureNotEmpty", null, null, null);
        }
    }

    @Override
    public void ensureNotNull(Object object) {
        ensureNotNull(object, null);
    }

    @Override
    public void ensureNotNull(Object object, String message) {
        if (object == null) {
            ensure("ensureNotNull", null, message, null);
        }
    }
}
