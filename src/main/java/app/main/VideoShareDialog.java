package app.main;

import android.app.Dialog;
import android.content.Context;

/** Offers to go on to the share target after a video was saved. */
public class VideoShareDialog extends Dialog {
    /**
     * Its content is set by VideoShareDialogView.
     */
    public VideoShareDialog(Context context) {
        super(context);
    }
}
