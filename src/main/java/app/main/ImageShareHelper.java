/*
 * Turns share content into a bitmap or a saved image file for sharing, and reports each outcome
 * through callbacks. shareImage finds the foreground activity and either hands over a bitmap
 * already in memory or passes the URL to shareImageFromUrl. That method decodes a local path
 * directly, or loads a remote image through ShareManager while a loading indicator is shown.
 * saveImageThenShare may first ask for permission, then downloadImage loads the image, writes it
 * as a timestamped JPEG into the gallery or cache directory, and reports the file path. Each
 * asynchronous load hides the indicator in both its loaded and failed callbacks.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import game_sdk.packers.rocket_sdk.R;

import java.io.File;

/**
 * 图片分享辅助类
 *
 */
public class ImageShareHelper {

    /**
     * Without a callback there is nowhere to report a result, so nothing is done. A missing top
     * activity counts as a failure.
     */
    public void shareImage(final ShareContent shareContent, final ImageShareCallback imageShareCallback) {
        if (imageShareCallback == null) {
            return;
        }
        final Activity activity = ShareManager.getInstance().getTopActivity();
        if (activity == null) {
            imageShareCallback.onFailed();
            return;
        }
        String imageurl = shareContent.getImageUrl();
        if (TextUtils.isEmpty(imageurl)) {
            // With no image URL, a bitmap already held in shareContent is handed over; without
            // one the share fails.
            if (null != shareContent.getImageBitmap()) {
                imageShareCallback.onImageReady(shareContent.getImageBitmap());
            } else {
                imageShareCallback.onFailed();
            }
            return;
        }
        
        // A non-empty value here may still be a local file path rather than a URL;
        // shareImageFromUrl decides which.
        shareImageFromUrl(activity, shareContent, imageurl, imageShareCallback);
    }

    public void shareImageFromUrl(final Context context, final ShareContent shareContent, String 
            imageUrl, final ImageShareCallback callback) {
        // Anything UrlChecker does not accept as a URL is treated as a file path and decoded
        // within this call, with no loading indicator.
        if (isNotUrl(imageUrl)) {
            Bitmap bitmap = ShareFileUtils.decodeBitmap(imageUrl);
            if (bitmap == null) {
                callback.onFailed();
            } else {
                callback.onImageReady(bitmap);
            }
        } else {
            // Only the remote branch shows the loading indicator, tied to shareContent, before the
            // asynchronous load starts.
            LoadingHelper.showLoading(shareContent);
            ShareManager.getInstance().loadImage(imageUrl, new ImageLoadCallback() {

                @Override
                public void onLoaded(Bitmap bitmap) {
                    LoadingHelper.hideLoading();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (null != callback) {
                            callback.onImageReady(bitmap);
                        }
                    }
                }

                @Override
                public void onLoadFailed() {
                    LoadingHelper.hideLoading();
                    if (null != callback) {
                        callback.onFailed();
                    }
                    // The failure toast uses the passed context, which is the top activity when
                    // the call comes through shareImage.
                    ShareToast.show(context, 4, R.string.share_sdk_image_share_save_failed);
                }
            });
        }
    }

    /**
     * Returns without any callback when there is no content, no image URL or no top activity. With
     * checkPermission true, the save runs only after permission is granted and goes to the
     * gallery; with false it skips the request and saves to the cache directory.
     */
    public void saveImageThenShare(final ShareContent shareContent, final ShareResultCallback 
            shareResultCallback, boolean checkPermission) {
        if(null == shareContent || TextUtils.isEmpty(shareContent.getImageUrl())) {
            return;
        }
        final Activity activity = ShareManager.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        if (checkPermission) {
            ShareDialogs.requestPermission(activity, shareContent, new PermissionCallback() {
                @Override
                public void onGranted() {
                    downloadImage(shareContent, shareContent.getImageUrl(), shareResultCallback, true);
                }

                @Override
                public void onDenied(String permission) {
                    if (null != shareResultCallback) {
                        shareResultCallback.onFailed();
                    }
                    ShareToast.show(activity, 4, R.string.share_sdk_image_share_save_failed);
                }
            });
        } else {
            downloadImage(shareContent, shareContent.getImageUrl(), shareResultCallback, false);
        }

    }

    /**
     * saveAsGallery chooses the target directory and also whether the media store is told about
     * the new file afterwards.
     */
    public void downloadImage(ShareContent shareContent, String imageUrl, final ShareResultCallback shareResultCallback, boolean saveAsGallery) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        LoadingHelper.showLoading(shareContent);
        ShareManager.getInstance().loadImage(imageUrl, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                LoadingHelper.hideLoading();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The name embeds System.currentTimeMillis(), giving
                    // share_image_<millis>.jpeg.
                    String imgName = "share_image_" + System.currentTimeMillis() + ".jpeg";
                    String fileDir;
                    if (saveAsGallery) {
                        fileDir = ShareFileUtils.getGalleryDir();
                    } else {
                        fileDir = ShareFileUtils.getCacheDir();
                    }
                    boolean success = ShareFileUtils.saveBitmap(bitmap, fileDir, imgName);
                    if (success) {
                        if (saveAsGallery) {
                            // Only gallery saves are announced to the media store, and the
                            // application context is used for this rather than the activity.
                            ShareFileUtils.notifyMediaStore(AppContextHolder.getInstance().getAppContext(), fileDir + "/" + imgName, true);
                        }
                        if (null != shareResultCallback) {
                            // The reported path joins the directory and file name with the
                            // platform separator.
                            shareResultCallback.onSaved(fileDir + File.separator + imgName);
                        }
                    } else {
                        if (null != shareResultCallback) {
                            shareResultCallback.onFailed();
                        }
                    }
                }
            }

            @Override
            public void onLoadFailed() {
                LoadingHelper.hideLoading();
                if (null != shareResultCallback) {
                    shareResultCallback.onFailed();
                }
            }
        });
    }

    /**
     * Inverse of UrlChecker.isUrl; a true result selects the local-file branch in
     * shareImageFromUrl.
     */
    public boolean isNotUrl(String url) {
        return !UrlChecker.isUrl(url);
    }


    /**
     * Saves to the cache directory and returns the full path within this call. When saveBitmap
     * reports failure it returns an empty string, so callers must test for emptiness rather than
     * null.
     */
    public String saveBitmapToFile(Bitmap bitmap) {
        String imgName = "share_image_" + System.currentTimeMillis() + ".jpeg";
        String fileDir = ShareFileUtils.getCacheDir();
        boolean success = ShareFileUtils.saveBitmap(bitmap, fileDir, imgName);
        String filePath = "";
        if (success) {
            filePath = fileDir + File.separator + imgName;
        }
        return filePath;
    }
}
