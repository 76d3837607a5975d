/*
 * Process-wide privilege settings created lazily on first getInstance. The enabled flag and local
 * prefix are read once from the located BridgeService's lazy config; host rules live in a
 * concurrent map.
 */
package app.main;

import com.bytedance.sdk.bridge.api.BridgeService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PrivilegeConfig {
    private boolean enabled;
    private String localPrefix;
    private Map<String, List<PrivilegeRule>> rules = new ConcurrentHashMap<>();

    /**
     * If no BridgeService is found, enabled stays false and the prefix null, which turns rule
     * checking off.
     */
    private PrivilegeConfig() {
        BridgeService bridgeService = ServiceLocator.getService(BridgeService.class);
        if (bridgeService != null) {
            BridgeLazyConfig bridgeLazyConfig = bridgeService.initBridgeLazyConfig();
            this.enabled = bridgeLazyConfig.isEnabled();
            this.localPrefix = bridgeLazyConfig.getPrefix();
        }
    }

    public static PrivilegeConfig getInstance() {
        return PrivilegeConfigHolder.INSTANCE;
    }

    static class PrivilegeConfigHolder {
        private static final PrivilegeConfig INSTANCE = new PrivilegeConfig();

        private PrivilegeConfigHolder() {
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the live map, not a copy, so entries put into it are seen by every later check.
     */
    public Map<String, List<PrivilegeRule>> getRules() {
        return rules;
    }

    public String getPrefix() {
        return localPrefix;
    }
}
