/*
 * Mutable holder for one share request: the image as a url or a bitmap, a video url, a file name,
 * the receiving app's package, options and a download listener. ShareConfig fixes its two flags
 * when it is built. DownloadStatusListener is told a ShareStatus together with a url and this
 * content, so one listener can serve several requests.
 */
package app.main;

import android.graphics.Bitmap;

/** What to share; shareChannel is the package of the app that receives it. */
public class ShareContent {
    private String imageUrl;
    private Bitmap imageBitmap;
    private String videoUrl;
    private String fileName;
    private String shareChannel;
    private ShareConfig shareConfig;
    private DownloadStatusListener downloadStatusListener;

    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public Bitmap getImageBitmap() { return imageBitmap; }
    public void setImageBitmap(Bitmap imageBitmap) { this.imageBitmap = imageBitmap; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getShareChannel() { return shareChannel; }
    public void setShareChannel(String shareChannel) { this.shareChannel = shareChannel; }
    public ShareConfig getShareConfig() { return shareConfig; }
    public void setShareConfig(ShareConfig shareConfig) { this.shareConfig = shareConfig; }
    public DownloadStatusListener getDownloadStatusListener() { return downloadStatusListener; }
    public void setDownloadStatusListener(DownloadStatusListener l) { this.downloadStatusListener = l; }

    /**
     * Immutable; both flags can be set only through the constructor.
     */
    public static class ShareConfig {
        private final boolean shareWithoutDownload;
        private final boolean shareWithoutDialog;

        public ShareConfig(boolean shareWithoutDownload, boolean shareWithoutDialog) {
            this.shareWithoutDownload = shareWithoutDownload;
            this.shareWithoutDialog = shareWithoutDialog;
        }

        public boolean isShareWithoutDownload() { return shareWithoutDownload; }
        public boolean isShareWithoutDialog() { return shareWithoutDialog; }
    }

    /**
     * Receives each ShareStatus step along with the url it concerns and the ShareContent it
     * belongs to.
     */
    public interface DownloadStatusListener {
        void onDownloadStatusChanged(ShareStatus status, String url, ShareContent content);
    }
}
