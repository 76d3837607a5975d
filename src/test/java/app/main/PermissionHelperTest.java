/*
 * Checks that PermissionHelper matches a dispatched permission result to its pending request by
 * request code. A camera permission is requested, then a result with the wrong code (recorded code
 * + 1) is dispatched, followed by one with the recorded code. The callback must receive the asked
 * permissions back and report granted for the result value 0.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void resultDispatchedByTheHostAnswersTheRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] asked = {Manifest.permission.CAMERA};
        final boolean[] granted = new boolean[1];
        PermissionHelper.request(activity, asked, (isGranted, permissions, results) -> {
            assertArrayEquals(asked, permissions);
            granted[0] = isGranted;
        });
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // A result whose code does not match must leave the pending request in place, so the
        // following dispatch with the right code still reaches the callback.
        PermissionHelper.dispatchPermissionResult(activity, code + 1, asked, new int[]{0});
        PermissionHelper.dispatchPermissionResult(activity, code, asked, new int[]{0});
        assertTrue(granted[0]);
    }
}
