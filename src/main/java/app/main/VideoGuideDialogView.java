/*
 * Gives a VideoGuideDialog a single OK button as its content and shows it. A click closes the
 * dialog and passes the held share content to a new VideoShareController.
 */
package app.main;

import android.app.Activity;
import android.widget.Button;

/** OK starts the video share. */
public class VideoGuideDialogView {
    private final Activity activity;
    private final ShareContent shareContent;
    private final VideoGuideDialog dialog;

    public VideoGuideDialogView(Activity activity, ShareContent shareContent, VideoGuideDialog dialog) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.dialog = dialog;
    }

    public void show() {
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            // The dialog is dismissed before the share starts, so it is already gone by the time
            // the share opens anything.
            dialog.dismiss();
            new VideoShareController().shareVideo(shareContent);
        });
        dialog.setContentView(ok);
        dialog.show();
    }
}
