/*
 * Static front that forwards monitoring events, logs and legacy status or duration metrics to one
 * IApmAgent registered through setAgent. Every forwarding method follows the same rule: with an
 * agent set, the call goes straight to it; without one, the call is dropped silently, or throws a
 * RuntimeException once setStrict(true) has been called. Callers can test hasAgent before building
 * payloads that would otherwise be discarded.
 */
package app.main;

import com.bytedance.services.apm.api.IApmAgent;

import org.json.JSONObject;

public class ApmMonitor {


    protected ApmMonitor() {
    }

    /**
     * Shared by all forwarding methods; null until setAgent runs, and setAgent(null) returns every
     * method to the drop-or-throw behaviour.
     */
    protected static IApmAgent sInstance = null;
    /**
     * Read on each call only while no agent is set, so switching it affects later calls at once;
     * volatile makes a change on one thread visible to others.
     */
    protected static volatile boolean sStrict = false;

    public static void setAgent(IApmAgent agent) {
        sInstance = agent;
    }

    /**
     * The JSON arguments pass to the agent unchanged; nothing is checked or copied here.
     */
    public static void monitorEvent(String eventName, JSONObject log,
                                    JSONObject metric, JSONObject category) {
        if (sInstance == null) {
            if (sStrict) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            sInstance.monitorEvent(eventName, log, metric, category);
        }
    }

    public static void monitorLog(String eventName, JSONObject log) {
        if (sInstance == null) {
            if (sStrict) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            sInstance.monitorLog(eventName, log);
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void monitorStatusRate(String serviceName, int status, JSONObject
            extraValues) {
        if (sInstance == null) {
            if (sStrict) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            sInstance.monitorStatusRate(serviceName, status, extraValues);
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void monitorDuration(String serviceName, JSONObject duration,
                                       JSONObject extraValues) {
        if (sInstance == null) {
            if (sStrict) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            sInstance.monitorDuration(serviceName, duration, extraValues);
        }
    }

    /**
     * 已废弃
     */
    @Deprecated
    public static void monitorStatusAndDuration(String serviceName, int status, JSONObject
            duration, JSONObject extraValues) {
        if (sInstance == null) {
            if (sStrict) {
                throw new RuntimeException("implement IApmAgent and set sInstance first");
            }
        } else {
            sInstance.monitorStatusAndDuration(serviceName, status, duration, extraValues);
        }

    }

    public static boolean hasAgent() {
        return sInstance != null;
    }

    public static boolean isStrict() {
        return sStrict;
    }

    /**
     * 若设为true， 在没有set IApmAgent的时候会crash
     */
    public static void setStrict(boolean strict) {
        sStrict = strict;
    }

}
