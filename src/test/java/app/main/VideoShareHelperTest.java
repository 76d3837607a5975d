/*
 * Exercises VideoShareHelper.tryShareVideo from the guide dialog through to the download. On
 * success, the served bytes are saved in the gallery as clip.mp4 and the content's video URL then
 * points at that file. A 500 reply reports FAILED and shows the save-failed toast. Cancelling the
 * progress dialog mid-download reports CANCELED and leaves no file. The constructor runs for each
 * test: it marks a fresh activity as resumed, grants storage writing, and records every download
 * status in order in statuses.
 */
package app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoShareHelperTest {
    private final MockWebServer server = new MockWebServer();
    private final List<ShareStatus> statuses = new ArrayList<>();
    private final ShareContent content = new ShareContent();
    private final Activity activity;

    public VideoShareHelperTest() {
        AppLogManager.appContext = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTracker.getInstance().onActivityResumed(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        content.setFileName("clip.mp4");
        content.setDownloadStatusListener((status, url, shareContent) -> statuses.add(status));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void guideThenDownloadReportsSuccessAndSharesTheSavedFile() throws Exception {
        server.enqueue(new MockResponse().setBody("video-bytes"));
        content.setVideoUrl(server.url("/v.mp4").toString());
        assertTrue(new VideoShareHelper().tryShareVideo(content));
        // The test accepts the guide by clicking the first child of the dialog's content view, and
        // the statuses that follow come from the download that click lets through.
        Dialog guide = ShadowDialog.getLatestDialog();
        ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0).performClick();

        Waits.until(() -> statuses.contains(ShareStatus.SUCCESS));
        // Comparing the whole list also shows that no other status was reported between START and
        // SUCCESS.
        assertEquals(Arrays.asList(ShareStatus.START, ShareStatus.SUCCESS), statuses);
        File saved = new File(ShareFileUtils.getGalleryDir(), "clip.mp4");
        assertArrayEquals("video-bytes".getBytes(), Files.readAllBytes(saved.toPath()));
        // Idling the main looper for a simulated second lets delayed main-thread work run. After
        // that the content's video URL must point at the saved file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(saved.getPath(), content.getVideoUrl());
    }

    @Test
    public void failedDownloadReportsFailedAndToasts() throws Exception {
        // Storing 1 under this key lets the download go ahead here without any click on a guide
        // dialog, unlike the first test.
        SharePrefs.getInstance().putInt("show_share_video_share_dialog", 1);
        server.enqueue(new MockResponse().setResponseCode(500));
        content.setVideoUrl(server.url("/v.mp4").toString());
        assertTrue(new VideoShareHelper().tryShareVideo(content));
        Waits.until(() -> statuses.contains(ShareStatus.FAILED));
        assertEquals(activity.getString(game_sdk.packers.rocket_sdk.R.string.share_sdk_video_share_save_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheProgressDialogReportsCanceled() throws Exception {
        SharePrefs.getInstance().putInt("show_share_video_share_dialog", 1);
        // 64 KiB served at 8 KiB per 100 ms takes about 800 ms, which leaves time to cancel once
        // START has been seen.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(8 * 1024, 100, TimeUnit.MILLISECONDS));
        content.setVideoUrl(server.url("/v.mp4").toString());
        new VideoShareHelper().tryShareVideo(content);
        Waits.until(() -> statuses.contains(ShareStatus.START));
        ShadowDialog.getLatestDialog().cancel();
        Waits.until(() -> statuses.contains(ShareStatus.CANCELED));
        // A cancelled download must not leave a partial file in the gallery.
        assertFalse(new File(ShareFileUtils.getGalleryDir(), "clip.mp4").exists());
    }
}
