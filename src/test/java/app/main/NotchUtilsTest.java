/*
 * Checks that NotchUtils reports no notch rectangles for a default Robolectric activity and its
 * window manager.
 */
package app.main;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotchUtilsTest {
    @Test
    public void screenWithoutCutoutHasNoNotchRects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NotchUtils.INSTANCE.getNotchRects(activity, activity.getWindowManager()).isEmpty());
    }
}
