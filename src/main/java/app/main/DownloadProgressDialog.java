/*
 * Shows download progress as a horizontal bar in a plain dialog; the bar's max is 100, so
 * setProgress takes a percentage from 0 to 100.
 */
package app.main;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** Back cancels it, which cancels the download. */
public class DownloadProgressDialog extends Dialog {
    private final ProgressBar bar;

    public DownloadProgressDialog(Context context) {
        super(context);
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        setContentView(bar);
    }

    public void setProgress(int progress) {
        bar.setProgress(progress);
    }
}
