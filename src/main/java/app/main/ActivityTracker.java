package app.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ss.android.common.applog.TeaAgent;

/**
 * Counts live activities to detect app exit.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /** The last resumed activity, held until ActivityReleaseListener releases it. */
    private Activity topActivity;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public void release(Activity activity) {
        if (topActivity == activity) {
            topActivity = null;
        }
    }

    /**
     * Counts created minus destroyed, not started or stopped, so backgrounding alone never reaches
     * zero.
     */
    private int activityCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        TeaAgent.onActivityCreate(activity);
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TeaAgent.onResume(activity);
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TeaAgent.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
        // Reported once when the last created activity is destroyed, but not when it is only being
        // recreated for a configuration change. Callbacks registered after an activity was created
        // can make the count negative.
        if (activityCount == 0 && !activity.isChangingConfigurations()) {
            TeaAgent.onAppQuit();
        }
    }
}
