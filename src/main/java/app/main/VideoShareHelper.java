/*
 * Entry point for video sharing that first shows a guide dialog a limited number of times, counted
 * in persisted preferences, and after that hands off to VideoShareController. The boolean result
 * tells whether a guide or a share flow started.
 */
package app.main;

import android.app.Activity;
import android.text.TextUtils;

/**
 * 视频分享辅助类
 */
public class VideoShareHelper {

    public boolean tryShareVideo(ShareContent shareContent) {
        if (null == shareContent) {
            return false;
        }
        String videoUrl = shareContent.getVideoUrl();
        if (TextUtils.isEmpty(videoUrl)) {
            return false; // videoUrl都拿不到, 也是没办法分享视频了...
        }
        return shareVideoOrGuide(shareContent);
    }

    private boolean shareVideoOrGuide(final ShareContent shareContent) {
        if (null == shareContent || TextUtils.isEmpty(shareContent.getVideoUrl())) {
            return false;//判断是这个分享是否有视频分享
        }
        
        Activity activity = ShareManager.getInstance().getTopActivity();
        if (activity == null) {
            return false;
        }
        // For example, with a guide maximum of 2, the first two calls increment the count and show
        // the guide instead of sharing; the third and later calls go straight to shareVideo.
        int showDialogCount = SharePrefs.getInstance().getInt("show_share_video_share_dialog", 0);
        if (showDialogCount >= ShareManager.getInstance().getVideoGuideDialogMaxCount()) {
            return new VideoShareController().shareVideo(shareContent);
        } else {
            SharePrefs.getInstance().putInt("show_share_video_share_dialog", showDialogCount + 1);
            VideoGuideDialog videoGuideDialog = ShareManager.getInstance().getVideoGuideDialog(activity);
            if (videoGuideDialog == null) {
                return false;
            }
            new VideoGuideDialogView(activity, shareContent, videoGuideDialog).show();
            return true;
        }
    }
}
