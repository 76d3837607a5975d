package app.main;

import android.content.Context;

/**
 * The host app's monitor module: it takes reports while started, if its config's tags (when
 * given) name it.
 */
public class DefaultModule implements Module {
    private static final String TAG = "default";
    private ModuleConfig config;
    private boolean started;

    @Override
    public void init(Context context) {
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public void stop() {
        started = false;
    }

    /**
     * Unlike stop, this also forgets the config, so a later start without setConfig accepts
     * everything.
     */
    @Override
    public void destroy() {
        started = false;
        config = null;
    }

    @Override
    public void setConfig(ModuleConfig config) {
        this.config = config;
    }

    @Override
    public boolean isEnabled() {
        // No config or no tag list means no filter. A list without "default" turns the module off
        // even while started.
        return started && (config == null || config.getTags() == null || config.getTags().contains(TAG));
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
