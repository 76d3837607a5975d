package app.main;

/**
 * What the auth rule fetch sends, and whether the rules are used at all.
 */
public class BridgeLazyConfig {
    /**
     * All values are fixed at construction, so changing one needs a new instance.
     */
    private final String accessKey;
    private final String appId;
    private final String appVersion;
    private final String deviceId;
    private final boolean enabled;
    private final String prefix;

    public BridgeLazyConfig(String accessKey, String appId, String appVersion, String deviceId,
                            boolean enabled, String prefix) {
        this.accessKey = accessKey;
        this.appId = appId;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.enabled = enabled;
        this.prefix = prefix;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Pages whose URL starts with this pass the rules unchecked.
     */
    public String getPrefix() {
        return prefix;
    }
}
