/*
 * Counts activities that have started but not stopped. It calls the listener when the count leaves
 * zero and when it returns to zero. register is the only way to create one.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells a listener when the app's first activity starts (foreground) and its last one stops
 * (background).
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks {

    public interface AppStateListener {
        void onForeground();

        void onBackground();
    }

    private final AppStateListener listener;
    /**
     * When A opens B, B starts before A stops, so the count goes 1→2→1 and neither callback fires.
     */
    private int started;

    private AppStateMonitor(AppStateListener listener) {
        this.listener = listener;
    }

    public static void register(Application application, AppStateListener listener) {
        application.registerActivityLifecycleCallbacks(new AppStateMonitor(listener));
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old value, so only the step from 0 to 1 calls onForeground.
        if (started++ == 0) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop arrives with no matching
        // start. For example, a monitor registered after an activity started sees that activity's
        // stop at count 0 and ignores it.
        if (started > 0 && --started == 0) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
