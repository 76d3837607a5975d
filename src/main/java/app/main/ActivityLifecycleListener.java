/*
 * Callbacks for activity lifecycle steps, each receiving the affected Activity, plus one reporting
 * a fragment attached to an activity.
 */
package app.main;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface ActivityLifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onFragmentAttached(Activity activity, Fragment fragment);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityStarted(Activity activity);
}
