/*
 * Read-only result of a bridge call: service name, status code, success flag and three JSON
 * objects (payload, extra, meta). Values are collected on the nested Builder obtained from
 * builder(), and build() hands the builder to the constructor, which copies its current field
 * values into a new result exposing only getters.
 */
package app.main;

import org.json.JSONObject;

public class BridgeResult {

    private String serviceName;
    private JSONObject payload;
    private JSONObject extra;
    private int status;
    private JSONObject meta;
    private boolean success;
    public String getServiceName() {
        return serviceName;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public int getStatus() {
        return status;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public boolean isSuccess() {
        return success;
    }
    public static Builder builder() {
        return new Builder();
    }
    /**
     * Fields the builder never set keep Java defaults: null objects, status 0, success false. The
     * JSON objects are stored by reference, so later changes made to them show through the result.
     */
    public BridgeResult(Builder builder) {
        serviceName = builder.serviceName;
        status = builder.status;
        payload = builder.payload;
        extra = builder.extra;
        meta = builder.meta;
        success = builder.success;
    }
    public static final class Builder {

        private String serviceName;
        private int status;
        private JSONObject payload;
        private JSONObject extra;
        private JSONObject meta;
        private boolean success;

        private Builder() {
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setPayload(JSONObject payload) {
            this.payload = payload;
            return this;
        }

        public Builder setExtra(JSONObject extra) {
            this.extra = extra;
            return this;
        }

        public Builder setMeta(JSONObject meta) {
            this.meta = meta;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        /**
         * The builder may be reused; each build takes its fields as they are at that moment, and
         * later setter calls do not change results already built.
         */
        public BridgeResult build() {
            return new BridgeResult(this);
        }
    }
}
