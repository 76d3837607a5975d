/*
 * Privilege checker backed by configs that ConfigCache stores per URL. It never grants a whole
 * URL, and grants a protected bridge only when the config cached for that URL lists the bridge
 * name. refresh asks JsbAuthManager to request authorisation again.
 */
package app.main;

import android.text.TextUtils;

import java.util.List;

public class ConfigPrivilegeChecker extends PrivilegeChecker {
    private static final String TAG = ConfigPrivilegeChecker.class.getSimpleName();

    /**
     * Always false, so decide in PrivilegeAuthFilter never grants through isAllowed with this
     * checker.
     */
    public boolean isAllowedPublic(String url) {
        return false;
    }

    @Override
    public void refresh() {
        JsbAuthManager.getInstance().requestAuth();
    }

    /**
     * True when some origin has a dot and its last segment equals name; e.g. origin "app.share"
     * matches name "share". Runtime errors are logged and count as no match.
     */
    private boolean matchesSuffix(String name, List<String> origins) {
        try {
            for (int i = 0; i < origins.size(); i++) {
                String origin = origins.get(i);
                String[] split = origin.split("\\.");
                if (split != null && split.length > 1) {
                    String suffix = split[split.length - 1];
                    if (TextUtils.equals(suffix, name)) {
                        return true;
                    }
                }
            }
            return false;
        } catch (RuntimeException e) {
            BridgeLogger.LOG.d(TAG, e.getMessage());
            return false;
        }
    }

    @Override
    public boolean isProtectedAllowed(Object target, String bridgeName) {
        // The superclass is used raw, so targets arrive as Object and a non-String throws
        // ClassCastException.
        return isBridgeAllowed((String) target, bridgeName);
    }

    @Override
    public boolean isAllowed(Object target) {
        return isAllowedPublic((String) target);
    }

    /**
     * Without a cached config for target the answer is false. Only the call and event lists grant,
     * never info.
     */
    public boolean isBridgeAllowed(String target, String bridgeName) {
        boolean hasPrivilege = false;
        ConfigData configData = ConfigCache.configs.get(target);
        if (configData != null) {
            hasPrivilege = configData.callApis.contains(bridgeName) || configData.eventApis.contains(bridgeName);
            BridgeConfig bridgeConfig = BridgeConfigHolder.instance.getConfig();
            if (bridgeConfig != null && bridgeConfig.isSuffixMatchEnabled()) {
                hasPrivilege = hasPrivilege || matchesSuffix(bridgeName, configData.callApis);
            }

        }
        return hasPrivilege;
    }
}
