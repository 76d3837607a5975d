/*
 * One shared BridgeConfig, read by BridgeLogger.
 */
package app.main;

/**
 * The store BridgeRegistry.setConfig writes; null until then.
 */
public class BridgeConfigHolder {
    public static final BridgeConfigHolder instance = new BridgeConfigHolder();

    /**
     * Volatile, so a config set on one thread is seen by readers on other threads.
     */
    private volatile BridgeConfig config;

    public BridgeConfig getConfig() {
        return config;
    }

    void setConfig(BridgeConfig config) {
        this.config = config;
    }
}
