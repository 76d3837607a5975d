/*
 * Config cache that also copies each fresh hit or stored value into the static configs map keyed
 * by target, where ConfigPrivilegeChecker looks it up.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ConfigCache extends ResponseCache<String, ConfigData> {

    public static final Map<String, ConfigData> configs = new ConcurrentHashMap<>();

    @Override
    protected void onHit(String key, ConfigData value) {
        configs.put(key, value);
    }
}
