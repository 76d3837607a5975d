/*
 * Opens the gallery for two images served by a local MockWebServer, starting at index 1, and
 * builds the activity from the intent the launcher started. It checks that the second image is
 * fetched and drawn in a TouchTileImageView. It then long-presses the image, taps save in the
 * dialog that appears, and waits for the saved-image toast.
 */
package com.bytedance.ttgame.module.gallery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;


import com.ixigua.touchtileimageview.TouchTileImageView;

import java.util.Arrays;

import app.main.GalleryLauncher;
import app.main.Waits;
import game_sdk.packers.rocket_sdk.R;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewPagerActivityTest {

    @Test
    public void openGalleryShowsTheChosenImageAndLongPressSavesIt() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer serves its queue in order whatever the path, so a PNG is ready for each
        // request that comes.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody(Waits.png()));
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri first = Uri.parse(server.url("/a.png").toString());
        Uri second = Uri.parse(server.url("/b.png").toString());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 selects the second URI, which is why the first recorded request must be /b.png.
        new GalleryLauncher().openGallery(host, Arrays.asList(first, second), 1);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The gallery activity is built from the very intent the launcher started, so its extras
        // come from openGallery.
        GalleryViewPagerActivity activity = Robolectric.buildActivity(GalleryViewPagerActivity.class, intent).setup().get();
        // The image view is expected to be the first child of the activity's content root.
        TouchTileImageView view = (TouchTileImageView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("/b.png", server.takeRequest().getPath());
        // Waiting for a drawable shows the fetched bytes were decoded and shown before the long
        // press.
        Waits.until(() -> view.getDrawable() != null);

        view.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tv_cancel));
        dialog.findViewById(R.id.tv_save_image).performClick();
        // Tapping save must dismiss the dialog at once; the toast may come later, so only the
        // toast is waited for.
        assertFalse(dialog.isShowing());
        Waits.until(() -> "Image saved".equals(ShadowToast.getTextOfLatestToast()));
        server.shutdown();
    }
}
