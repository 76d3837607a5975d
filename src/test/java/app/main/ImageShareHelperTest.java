/*
 * Exercises ImageShareHelper on five paths: an image URL served by MockWebServer, a local file, a
 * bitmap the ShareContent already holds, a failed download, and a save to the gallery. JUnit
 * builds a new instance for each test, so the constructor gives every test its own resumed
 * activity in ActivityTracker and sets the application context on AppLogManager. Results come back
 * through one shared callback that writes into the one-element arrays ready and failed, and the
 * tests poll or assert on those arrays.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageShareHelperTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * One-element arrays let the anonymous callback store results that the test methods read back.
     * The fields are final, but their single element can still change.
     */
    private final Bitmap[] ready = new Bitmap[1];
    private final boolean[] failed = new boolean[1];
    private final ImageShareCallback callback = new ImageShareCallback() {
        @Override
        public void onImageReady(Bitmap bitmap) {
            ready[0] = bitmap;
        }

        @Override
        public void onFailed() {
            failed[0] = true;
        }
    };
    private final Activity activity;

    public ImageShareHelperTest() {
        AppLogManager.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance().onActivityResumed(activity);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void urlImageIsReadyAndSavesToACacheFileThatDecodes() throws Exception {
        // Waits.png serves an 8 by 8 PNG, which is where the width 8 asserted below comes from.
        server.enqueue(new MockResponse().setBody(Waits.png()));
        ShareContent content = new ShareContent();
        content.setImageUrl(server.url("/a.png").toString());
        new ImageShareHelper().shareImage(content, callback);
        // The download finishes off the test thread, so this polls and drives the main looper
        // until the callback has stored a bitmap.
        Waits.until(() -> ready[0] != null);

        // Decoding the saved file and checking its width shows the bitmap was written as a
        // readable image, not merely that a path came back.
        String path = new ImageShareHelper().saveBitmapToFile(ready[0]);
        assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    public void localFileImageIsReady() throws Exception {
        File file = new File(activity.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Waits.png().writeTo(out);
        }
        // The assertion follows the call with no wait, so for a local path the bitmap is expected
        // to arrive synchronously.
        new ImageShareHelper().shareImageFromUrl(activity, new ShareContent(), file.getPath(), callback);
        assertNotNull(ready[0]);
    }

    @Test
    public void heldBitmapWithoutUrlIsReadyWithoutFailure() {
        ShareContent content = new ShareContent();
        content.setImageBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        new ImageShareHelper().shareImage(content, callback);
        assertNotNull(ready[0]);
        assertFalse(failed[0]);
    }

    @Test
    public void failedLoadAnswersOnFailedAndToasts() throws Exception {
        // The 404 makes the load fail, and the test expects both the onFailed callback and the
        // save-failed toast from the SDK's string resources.
        server.enqueue(new MockResponse().setResponseCode(404));
        ShareContent content = new ShareContent();
        content.setImageUrl(server.url("/missing.png").toString());
        new ImageShareHelper().shareImage(content, callback);
        Waits.until(() -> failed[0]);
        assertEquals(activity.getString(game_sdk.packers.rocket_sdk.R.string.share_sdk_image_share_save_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithPermissionWritesToTheGalleryAndAnswersOnSaved() throws Exception {
        server.enqueue(new MockResponse().setBody(Waits.png()));
        // Granting the write permission beforehand lets saveImageThenShare proceed without a
        // permission prompt. Its onFailed calls fail, so any failure path ends the test.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShareContent content = new ShareContent();
        content.setImageUrl(server.url("/a.png").toString());
        final String[] saved = new String[1];
        new ImageShareHelper().saveImageThenShare(content, new ShareResultCallback() {
            @Override
            public void onSaved(String path) {
                saved[0] = path;
            }

            @Override
            public void onFailed() {
                fail();
            }
        }, true);
        Waits.until(() -> saved[0] != null);
        // The saved path must lie under the gallery directory and must also decode as an image.
        assertTrue(saved[0].startsWith(ShareFileUtils.getGalleryDir()));
        assertNotNull(BitmapFactory.decodeFile(saved[0]));
    }
}
