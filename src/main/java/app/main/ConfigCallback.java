/*
 * Callback reporting a JSON config with its success flag, plus a readiness signal.
 */
package app.main;

import org.json.JSONObject;

public interface ConfigCallback {

    void onResult(JSONObject config, boolean success);

    void onReady();
}
