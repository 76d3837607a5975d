/*
 * Shares a video, downloading it first when it is a remote URL. shareVideo shares a local path
 * straight away, and does the same for a remote URL when the config asks to share without
 * downloading. Otherwise it requests permission, and downloadAndShareVideo downloads into the
 * gallery directory on a ShareManager worker while updating a progress dialog and the status
 * listener. After a success and a configured delay on the main thread, the video URL in
 * shareContent is replaced by the local path. shareDownloadedVideo then scans the file and either
 * opens the share target or shows a dialog, limited by a persisted counter. Cancelling the dialog
 * clears the shared mHandler, so the pending share step is dropped.
 */
package app.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import game_sdk.packers.rocket_sdk.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class VideoShareController {

    /**
     * Main-thread handler that runs the delayed step after a download; a cancel removes everything
     * queued on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns true once sharing or the permission request has started, not when sharing has
     * finished. Returns false for missing content, a missing URL or no top activity.
     */
    public boolean shareVideo(final ShareContent shareContent) {
        if (null == shareContent) {
            return false;
        }
        String videoUrl = shareContent.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return false; // videoUrl都拿不到, 也是没办法分享视频了...
        }
        final Activity activity = ShareManager.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        // Either a non-URL, meaning a local path, or the shareWithoutDownload setting skips both
        // the permission request and the download.
        if (!UrlChecker.isUrl(videoUrl) || (shareContent.getShareConfig() != null && shareContent.getShareConfig().isShareWithoutDownload())) {
            shareDownloadedVideo(activity, shareContent);
            return true;
        }

        ShareDialogs.requestPermission(activity, shareContent, new PermissionCallback() {
            @Override
            public void onGranted() {
                downloadAndShareVideo(activity, shareContent);
            }

            @Override
            public void onDenied(String permission) {
                ShareToast.show(activity, 7, R.string.share_sdk_video_share_save_failed);
            }
        });

        // Returns true even if permission is later denied; a denial only shows a toast.
        return true;
    }

    private void downloadAndShareVideo(final Activity activity, final ShareContent shareContent) {
        if (null == shareContent || TextUtils.isEmpty(shareContent.getVideoUrl())) {
            return;
        }

        final String videoUrl = shareContent.getVideoUrl();

        final DownloadProgressDialog downloadProgressDialog = ShareManager.getInstance().getDownloadProgressDialog(activity);
        // The download callbacks hold the dialog only through a weak reference, so each access
        // checks get() for null again.
        final WeakReference<DownloadProgressDialog> dialogRef = new WeakReference<>(downloadProgressDialog);
        String fileDir = ShareFileUtils.getGalleryDir();
        String fileName;
        if (!TextUtils.isEmpty(shareContent.getFileName())) {
            fileName = shareContent.getFileName();
        } else {
            // Without an explicit file name, the name is the decimal value of
            // FileNameHasher.generate over the URL and directory, followed by .mp4.
            fileName = String.format(Locale.getDefault(), "%d.mp4", FileNameHasher.generate(videoUrl, fileDir));
        }

        // Final copies, so the anonymous listeners below can capture them.
        final String saveDir = fileDir;
        final String saveName = fileName;

        // Cancelling the dialog cancels the download using the same name, directory and URL it was
        // started with. It also removes any pending delayed share from mHandler, so a cancelled
        // download does not go on to share.
        downloadProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShareManager.getInstance().cancelVideoDownload(shareContent, saveName, saveDir, videoUrl);
                mHandler.removeCallbacksAndMessages(null);
            }
        });

        // Which thread the listener callbacks run on is up to downloadVideo; the final share step
        // is posted to mHandler so that it runs on the main thread.
        ShareManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Start time used for the durations passed to ShareStats on success, failure and
                // cancel.
                final long startTime = System.currentTimeMillis();
                ShareManager.getInstance().downloadVideo(shareContent, saveName, saveDir, videoUrl, new DownloadListener() {
                    @Override
                    public void onStart() {
                        if (null != shareContent && null != shareContent.getDownloadStatusListener()) {
                            shareContent.getDownloadStatusListener().onDownloadStatusChanged(ShareStatus.START, videoUrl, shareContent);
                        }
                        if (null != dialogRef && null != dialogRef.get()) {
                            dialogRef.get().show();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (null != dialogRef && null != dialogRef.get()) {
                            dialogRef.get().setProgress(progress);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (null != dialogRef && null != dialogRef.get()) {
                            dialogRef.get().setProgress(100);
                        }
                        if (null != shareContent && null != shareContent.getDownloadStatusListener()) {
                            shareContent.getDownloadStatusListener().onDownloadStatusChanged(ShareStatus.SUCCESS, videoUrl, shareContent);
                        }
                        // Result code 0 is sent on success, 1 on failure and 2 on cancel. A cancel
                        // sends only the result report, not reportDownloadFinished.
                        ShareStats.reportDownloadResult(0, videoUrl, System.currentTimeMillis() - startTime);
                        ShareStats.reportDownloadFinished(0, videoUrl, System.currentTimeMillis() - startTime);

                        // Location of the saved file; it replaces the remote URL in shareContent
                        // before sharing.
                        final String savePath = saveDir + File.separator + saveName;

                        ShareFileUtils.notifyMediaStore(activity, savePath, false);

                        // The dialog stays at 100 for getDialogDismissDelay() milliseconds, then
                        // it is dismissed and the share goes ahead.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (null != dialogRef && null != dialogRef.get()) {
                                    dismissDialogSafely(dialogRef.get());
                                }
                                if (null != shareContent) {
                                    // Overwriting videoUrl changes the caller's shareContent, so
                                    // later calls with the same object see the local path instead
                                    // of the remote URL.
                                    shareContent.setVideoUrl(savePath);
                                    shareDownloadedVideo(activity, shareContent);
                                }
                            }
                        }, ShareManager.getInstance().getDialogDismissDelay());
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        if (null != shareContent && null != shareContent.getDownloadStatusListener()) {
                            shareContent.getDownloadStatusListener().onDownloadStatusChanged(ShareStatus.FAILED, videoUrl, shareContent);
                        }
                        ShareStats.reportDownloadResult(1, videoUrl, System.currentTimeMillis() - startTime);
                        ShareStats.reportDownloadFinished(1, videoUrl, System.currentTimeMillis() - startTime);

                        if (null != dialogRef && null != dialogRef.get()) {
                            dismissDialogSafely(dialogRef.get());
                        }
                        ShareToast.show(activity, 5, R.string.share_sdk_video_share_save_failed);
                    }

                    @Override
                    public void onCanceled() {
                        if (null != shareContent && null != shareContent.getDownloadStatusListener()) {
                            shareContent.getDownloadStatusListener().onDownloadStatusChanged(ShareStatus.CANCELED, videoUrl, shareContent);
                        }
                        ShareStats.reportDownloadResult(2, videoUrl, System.currentTimeMillis() - startTime);

                        if (null != dialogRef && null != dialogRef.get()) {
                            dismissDialogSafely(dialogRef.get());
                        }
                        ShareToast.show(activity, 6, R.string.share_sdk_video_share_save_failed);
                    }
                });
            }
        });
    }

    /**
     * Scans the path so the media library indexes it with the mp4 MIME type, then either opens the
     * share target directly or shows the share dialog.
     */
    private void shareDownloadedVideo(final Activity activity, ShareContent shareContent) {
        if (null == shareContent) {
            return;
        }
        MediaScannerConnection.scanFile(activity.getApplicationContext(),
                new String[]{shareContent.getVideoUrl()},
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")},
                null);

        if (shareContent.getShareConfig() != null && shareContent.getShareConfig().isShareWithoutDialog()) {
            ShareDialogs.openShareTarget(activity, shareContent.getShareChannel());
            ShareReporter.report(10000, shareContent);
        } else {
            // A maximum count of -1 means there is no limit: the dialog always shows and the
            // counter is left unchanged.
            if (ShareManager.getInstance().getContinueShareDialogMaxCount() == -1) {
                showVideoShareDialog(activity, shareContent);
            } else {
                // Persisted count of continue-share dialogs already shown. For example, with a
                // maximum of 3, counts 0, 1 and 2 show the dialog and increment the count, and
                // from 3 onward the target opens directly.
                int baseShowDialog = SharePrefs.getInstance().getInt("show_share_video_continue_share_dialog", 0);
                if (baseShowDialog >= ShareManager.getInstance().getContinueShareDialogMaxCount()) {
                    ShareDialogs.openShareTarget(activity, shareContent.getShareChannel());
                    ShareReporter.report(10000, shareContent);
                } else {
                    SharePrefs.getInstance().putInt("show_share_video_continue_share_dialog", baseShowDialog + 1);
                    showVideoShareDialog(activity, shareContent);
                }
            }
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed, so a download callback cannot fail on
     * it.
     */
    private static void dismissDialogSafely(DownloadProgressDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideoShareDialog(final Activity activity, final ShareContent shareContent) {
        // If ShareManager returns no dialog, nothing is shown and nothing else happens.
        final VideoShareDialog videoShareDialog = ShareManager.getInstance().getVideoShareDialog(activity);
        if (null == videoShareDialog) {
            return;
        }
        new VideoShareDialogView(activity, shareContent, videoShareDialog).show();
    }
}
