/*
 * Component lifecycle of init, start, stop and destroy, with config, enabled flag and tag.
 */
package app.main;

import android.content.Context;

public interface Module {
    /**
     * 初始化
     */
    void init(Context context);

    void start();

    void stop();

    void destroy();

    void setConfig(ModuleConfig config);

    boolean isEnabled();

    String getTag();
}
