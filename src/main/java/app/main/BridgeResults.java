package app.main;

import org.json.JSONObject;

/**
 * Builds the answers bridge methods send: status 1 and success, or status 0; msg goes in meta.
 */
public class BridgeResults {
    public static final BridgeResults instance = new BridgeResults();

    /**
     * wrap takes data then msg, while error takes msg then data; mind the order.
     */
    public BridgeResult wrap(JSONObject data, String msg) {
        return build(true, data, msg);
    }

    public BridgeResult error(String msg, JSONObject data) {
        return build(false, data, msg);
    }

    /**
     * Both answers share one shape, so the page reads payload and meta the same way.
     */
    private static BridgeResult build(boolean success, JSONObject data, String msg) {
        JSONObject meta = new JSONObject();
        JsonUtils.put(meta, "msg", msg);
        return BridgeResult.builder().setSuccess(success).setStatus(success ? 1 : 0)
                .setPayload(data).setMeta(meta).build();
    }
}
