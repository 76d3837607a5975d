/*
 * Lazily creates the single instance with double-checked locking; the unlocked null check skips
 * the lock once the instance exists, and volatile makes the built object visible to other threads.
 */
package app.main;

import android.content.Context;

/** Process-wide manager of settings exposed to the host. */
public class ExposedSettingsManager {
    private static volatile ExposedSettingsManager instance;

    private ExposedSettingsManager() {
    }

    public static ExposedSettingsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ExposedSettingsManager.class) {
                if (instance == null) {
                    instance = new ExposedSettingsManager();
                }
            }
        }
        return instance;
    }
}
