/*
 * Shows one shared, non-cancelable spinner over whatever activity is on top. While it is up,
 * further show calls do nothing until hideLoading closes it and clears the slot.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** One spinner dialog over the top activity while a share image loads. */
public class LoadingHelper {
    private static Dialog loading;

    public static void showLoading(ShareContent shareContent) {
        Activity activity = ShareManager.getInstance().getTopActivity();
        // If there is no top activity, no spinner is shown and the slot stays empty.
        if (activity == null || loading != null) {
            return;
        }
        loading = new Dialog(activity);
        loading.setContentView(new ProgressBar(activity));
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
