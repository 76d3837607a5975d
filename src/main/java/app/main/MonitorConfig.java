/*
 * Immutable bundle of the monitor's settings. A fluent Builder collects the values, and build
 * copies them field by field into public finals. The Builder starts with an empty extra object and
 * empty URL lists, so a config built with only some setters still gives MonitorClient non-null
 * values to read. Lists and the extra object are kept by reference, so later changes to the
 * caller's objects show through.
 */
package app.main;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Settings of the app monitor, made with builder().
 */
public class MonitorConfig {

    /**
     * Called by MonitorClient.start once the module is running and the monitor is wired in.
     */
    public interface Listener {
        void onStart(MonitorConfig config);
    }

    public final int appId;
    /**
     * When null, the monitor counts as always on; otherwise the module's enabled flag gates every
     * report.
     */
    public final Module module;
    public final String deviceId;
    public final String appVersion;
    public final String versionCode;
    public final String channel;
    /**
     * Gates api_error reports in MonitorClient. Like every boolean here, it is off by default.
     */
    public final boolean network;
    public final boolean crash;
    public final boolean resource;
    public final boolean sla;
    /**
     * Compared with an sla report's duration to set its slow flag; the default of 0, or any value
     * below it, turns the flag off.
     */
    public final long timeout;
    /**
     * Sent under extra in every stamped record.
     */
    public final JSONObject extraParams;
    public final Listener listener;
    public final List<String> settingsUrls;
    /**
     * MonitorClient posts only to the first entry; an empty list keeps records in the log alone.
     */
    public final List<String> collectUrls;
    public final List<String> exceptionUrls;

    /**
     * Private, so a config can only come from Builder.build.
     */
    private MonitorConfig(Builder b) {
        appId = b.appId;
        module = b.module;
        deviceId = b.deviceId;
        appVersion = b.appVersion;
        versionCode = b.versionCode;
        channel = b.channel;
        network = b.network;
        crash = b.crash;
        resource = b.resource;
        sla = b.sla;
        timeout = b.timeout;
        extraParams = b.extraParams;
        listener = b.listener;
        settingsUrls = b.settingsUrls;
        collectUrls = b.collectUrls;
        exceptionUrls = b.exceptionUrls;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int appId;
        private Module module;
        private String deviceId;
        private String appVersion;
        private String versionCode;
        private String channel;
        private boolean network;
        private boolean crash;
        private boolean resource;
        private boolean sla;
        private long timeout;
        /**
         * A fresh empty object for each builder, so builders never share extra params.
         */
        private JSONObject extraParams = new JSONObject();
        private Listener listener;
        private List<String> settingsUrls = Collections.emptyList();
        private List<String> collectUrls = Collections.emptyList();
        /**
         * URL setters must not be given null, because MonitorClient's isEmpty check relies on a
         * list being present.
         */
        private List<String> exceptionUrls = Collections.emptyList();

        public Builder appId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder module(Module module) {
            this.module = module;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder versionCode(String versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder enableNetwork(boolean enable) {
            this.network = enable;
            return this;
        }

        public Builder enableCrash(boolean enable) {
            this.crash = enable;
            return this;
        }

        public Builder enableResourceMonitor(boolean enable) {
            this.resource = enable;
            return this;
        }

        public Builder enableSla(boolean enable) {
            this.sla = enable;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setExtraParams(JSONObject extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public Builder settingsUrls(List<String> urls) {
            this.settingsUrls = urls;
            return this;
        }

        public Builder collectUrls(List<String> urls) {
            this.collectUrls = urls;
            return this;
        }

        public Builder exceptionUrls(List<String> urls) {
            this.exceptionUrls = urls;
            return this;
        }

        /**
         * Each build takes the builder's current values, so one builder can produce several
         * configs.
         */
        public MonitorConfig build() {
            return new MonitorConfig(this);
        }
    }
}
