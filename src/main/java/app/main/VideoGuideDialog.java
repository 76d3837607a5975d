package app.main;

import android.app.Dialog;
import android.content.Context;

/** Shown before the first video shares. */
public class VideoGuideDialog extends Dialog {
    /**
     * Its content is set by VideoGuideDialogView.
     */
    public VideoGuideDialog(Context context) {
        super(context);
    }
}
