/*
 * Gives a VideoShareDialog a single OK button as its content and shows it. A click dismisses the
 * dialog, opens the share target for the content's share channel from the held activity, and then
 * reports the share.
 */
package app.main;

import android.app.Activity;
import android.widget.Button;

/** OK opens the share target. */
public class VideoShareDialogView {
    private final Activity activity;
    private final ShareContent shareContent;
    private final VideoShareDialog dialog;

    public VideoShareDialogView(Activity activity, ShareContent shareContent, VideoShareDialog dialog) {
        this.activity = activity;
        this.shareContent = shareContent;
        this.dialog = dialog;
    }

    public void show() {
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            ShareDialogs.openShareTarget(activity, shareContent.getShareChannel());
            // The report is sent only after the target has been opened, with 10000 and the same
            // content passed as they are.
            ShareReporter.report(10000, shareContent);
        });
        dialog.setContentView(ok);
        dialog.show();
    }
}
