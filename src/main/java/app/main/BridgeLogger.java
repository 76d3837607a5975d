package app.main;

import timber.log.Timber;

/**
 * One logger under two names; debug lines only when the bridge config asks for them.
 */
public class BridgeLogger {
    public static final BridgeLogger LOG = new BridgeLogger();
    /**
     * Both names refer to the same object, so either may be used.
     */
    public static final BridgeLogger INSTANCE = LOG;

    public void d(String tag, String msg) {
        BridgeConfig config = BridgeConfigHolder.instance.getConfig();
        // Before any config is set, debug lines are dropped. Errors are always logged.
        if (config != null && config.debug) {
            Timber.tag(tag).d(msg);
        }
    }

    public void e(String tag, String msg) {
        Timber.tag(tag).e(msg);
    }
}
