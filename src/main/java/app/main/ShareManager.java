/*
 * Serves the share flow from one shared instance: it loads images through Glide, downloads videos
 * with OkHttp on the calling thread, creates the share dialogs and gives fixed limits for them.
 * Every listener call in downloadVideo is posted to the main looper. Cancelling works by url:
 * cancelVideoDownload puts the url into a concurrent set, and the copy loop in downloadVideo takes
 * it out and stops.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bytedance.ttgame.framework.module.network.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Image loading, video download and the share dialogs. */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A concurrent set, so cancelVideoDownload can add a url while a download thread removes it.
     */
    private final Set<String> canceled = ConcurrentHashMap.newKeySet();
    private final OkHttpClient client = new OkHttpClient();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public Activity getTopActivity() {
        return ActivityTracker.getInstance().getTopActivity();
    }

    /** Call on the main thread; the callback comes there too. */
    public void loadImage(String url, final ImageLoadCallback callback) {
        // Uses the application context, so the request is not tied to an activity; the target
        // keeps no reference to the bitmap, so onLoadCleared has nothing to release.
        Glide.with(AppContextHolder.getInstance().getAppContext()).asBitmap().load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onLoadFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    public DownloadProgressDialog getDownloadProgressDialog(Activity activity) {
        return new DownloadProgressDialog(activity);
    }

    public VideoShareDialog getVideoShareDialog(Activity activity) {
        return new VideoShareDialog(activity);
    }

    public VideoGuideDialog getVideoGuideDialog(Activity activity) {
        return new VideoGuideDialog(activity);
    }

    public long getDialogDismissDelay() {
        return 500;
    }

    /** -1 means no limit. */
    public int getContinueShareDialogMaxCount() {
        return 1;
    }

    public int getVideoGuideDialogMaxCount() {
        return 1;
    }

    /**
     * Runs work on the shared network IO executor, the place for a blocking call such as
     * downloadVideo.
     */
    public void execute(Runnable runnable) {
        AppExecutors.getInstance().networkIO().execute(runnable);
    }

    /** Stops a running downloadVideo of that url; it then reports onCanceled. */
    public void cancelVideoDownload(ShareContent shareContent, String name, String dir, String url) {
        // Only marks the url. The download stops after its next chunk is read, and a mark set
        // while no download is running stays until the next downloadVideo of that url clears it.
        canceled.add(url);
    }

    /** Blocks until url is saved to dir/name; the listener is called on the main thread. */
    public void downloadVideo(ShareContent shareContent, String name, String dir, String url, final DownloadListener listener) {
        // Clears a cancel left over from an earlier download of the same url, so it cannot stop
        // this new one.
        canceled.remove(url);
        mainHandler.post(listener::onStart);
        File file = new File(dir, name);
        try {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                new File(dir).mkdirs();
                // contentLength is -1 when the server sends no length, and then no progress is
                // posted at all.
                long total = response.body().contentLength();
                long done = 0;
                // Last percent posted; it starts at -1, so the first computed percent always
                // differs and is sent.
                int shown = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        // Checked after each read and before that chunk is written; remove both
                        // tests and clears the mark, so one cancel stops just one download.
                        if (canceled.remove(url)) {
                            file.delete();
                            mainHandler.post(listener::onCanceled);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // Integer percent, e.g. 8192 of 20000 bytes gives 819200 / 20000 = 40.
                        // With no known length, progress stays equal to shown and nothing is sent.
                        final int progress = total > 0 ? (int) (done * 100 / total) : shown;
                        // Posts only when the percent changes, not once for every 8192-byte
                        // buffer.
                        if (progress != shown) {
                            shown = progress;
                            mainHandler.post(() -> listener.onProgress(progress));
                        }
                    }
                }
            }
            // Reached only after the streams and the response have all been closed.
            mainHandler.post(listener::onSuccess);
        } catch (final IOException e) {
            // An HTTP error status or an I/O failure deletes any partial file before onFailed is
            // posted.
            file.delete();
            mainHandler.post(() -> listener.onFailed(e));
        }
    }
}
