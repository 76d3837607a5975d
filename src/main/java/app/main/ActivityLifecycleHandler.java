/*
 * Sends the launching intent of a fresh main activity to Rocket.onNewIntent, so it is handled like
 * a later deep link. All other lifecycle callbacks do nothing.
 */
package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.ttgame.rocketapi.Rocket;

/**
 * A deep link that starts the game's main activity is routed like one that arrives later.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until setMainActivityName runs, and then no activity matches. It is compared with the
     * activity's canonical class name.
     */
    private String mainActivityName;

    public void setMainActivityName(String mainActivityName) {
        this.mainActivityName = mainActivityName;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null savedInstanceState means a new activity rather than a recreated one, so a restore
        // does not replay the old intent.
        if (savedInstanceState == null && activity.getClass().getCanonicalName().equals(mainActivityName)) {
            Rocket.getInstance().onNewIntent(activity, activity.getIntent());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
