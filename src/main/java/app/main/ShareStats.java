/*
 * Reports video download outcomes as two separate events, each carrying the code, the url and the
 * duration.
 */
package app.main;

/** code: 0 success, 1 failure, 2 cancel. */
public class ShareStats {

    public static void reportDownloadResult(int code, String url, long duration) {
        ShareReporter.send("share_video_download_result", code, "url", url, duration);
    }

    public static void reportDownloadFinished(int code, String url, long duration) {
        ShareReporter.send("share_video_download_finish", code, "url", url, duration);
    }
}
