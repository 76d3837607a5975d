/*
 * Single-method sink that receives one JSON object per call.
 */
package app.main;

import org.json.JSONObject;

public interface JsonConsumer {
    void accept(JSONObject json);
}
