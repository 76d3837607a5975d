/*
 * Hooks into the application's activity lifecycle so that ActivityTracker can release an activity
 * at the moment the system destroys it. The other overrides are empty bodies that exist only to
 * satisfy the callback interface.
 */
package app.main

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 监听 [Application.ActivityLifecycleCallbacks].
 *
 * onDestroy 时通知 [ActivityTracker] 释放该 activity；其他生命周期不处理.
 */
class ActivityReleaseListener : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {
        ActivityTracker.getInstance().release(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
