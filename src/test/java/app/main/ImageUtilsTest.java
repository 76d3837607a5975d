/*
 * Covers ImageUtils.saveImage with and without storage permission, using a Robolectric activity
 * created for each test. With both storage permissions granted, the image comes from a
 * MockWebServer, is saved with a .png name, and an "Image saved" toast appears. When the
 * permission prompt is answered with a denial, a permission toast appears and the callback never
 * runs.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;

import java.io.File;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void saveImageWithPermissionSavesAndAnswersSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(Waits.png()));
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        final File[] saved = new File[1];
        // The callback asserts success itself and then stores the file, and the polling below
        // waits until that has happened.
        ImageUtils.saveImage(activity, server.url("/pic").toString(), true, (success, file) -> {
            assertTrue(success);
            saved[0] = file;
        });
        Waits.until(() -> saved[0] != null);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void deniedPermissionDownloadsNothing() {
        final boolean[] called = new boolean[1];
        // The URL only has to be well formed: without granted permissions the call is expected to
        // stop at the permission request.
        ImageUtils.saveImage(activity, "http://127.0.0.1:9/pic", true, (success, file) -> called[0] = true);
        // The request code Robolectric recorded for the prompt is passed back to
        // PermissionMediator with write granted (0) and read denied (-1). One denied permission is
        // enough to refuse, which is why the permission toast appears and the callback never runs.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        PermissionMediator.onRequestPermissionsResult(code,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{0, -1});
        assertEquals(activity.getString(game_sdk.packers.rocket_sdk.R.string.gsdk_webview_upload_permission_file),
                ShadowToast.getTextOfLatestToast());
        assertFalse(called[0]);
    }
}
