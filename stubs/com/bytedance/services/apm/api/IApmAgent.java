// Stand-in for the outside APM agent interface: only the members the SDK calls.
package com.bytedance.services.apm.api;

import org.json.JSONObject;

public interface IApmAgent {
    void monitorEvent(String eventName, JSONObject log, JSONObject metric, JSONObject category);

    void monitorLog(String eventName, JSONObject log);

    void monitorStatusRate(String serviceName, int status, JSONObject extraValues);

    void monitorDuration(String serviceName, JSONObject duration, JSONObject extraValues);

    void monitorStatusAndDuration(String serviceName, int status, JSONObject duration, JSONObject extraValues);
}
