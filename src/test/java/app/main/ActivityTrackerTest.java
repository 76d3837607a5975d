/*
 * Registers the tracker and the release listener on the application and counts AppLog session
 * terminations. It checks that the top activity follows creation and destruction, and that a quit
 * is reported once, only when the last activity goes.
 */
package app.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ss.android.common.applog.AppLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {
    private int quits;

    @Test
    public void destroyingLastActivityReportsAppQuitOnceAndRecreatingItNone() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityReleaseListener());
        AppLog.addSessionHook(new AppLog.ILogSessionHook() {
            public void onLogSessionStart(long t) {}
            public void onLogSessionTerminate(long t, String id, JSONObject log) { quits++; }
            public void onLogSessionBatchEvent(long t, String id, JSONObject record) {}
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(second.get(), ActivityTracker.getInstance().getTopActivity());
        // Destroying the top activity leaves no top activity even though the first one is still
        // alive, and it reports no quit yet.
        second.pause().stop().destroy();
        assertEquals(null, ActivityTracker.getInstance().getTopActivity());
        assertEquals(0, quits);
        first.pause().stop().destroy();
        assertEquals(1, quits);
        // recreate destroys and rebuilds the activity. The count staying at 1 shows that a
        // recreation does not count as quitting.
        Robolectric.buildActivity(Activity.class).setup().recreate();
        assertEquals(1, quits);
    }
}
