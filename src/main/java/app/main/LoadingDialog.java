/*
 * Keeps at most one non-cancelable progress dialog per activity in a weak-keyed map. show replaces
 * any dialog already up for that activity, and dismiss closes it and forgets it.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One modal spinner per activity while a request runs.
 */
public class LoadingDialog {
    private static final Map<Activity, Dialog> SHOWN = new WeakHashMap<>();

    public static void show(Activity activity) {
        // Closing the previous dialog first prevents a second, stacked spinner that no later
        // dismiss call could reach.
        dismiss(activity);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.show();
        SHOWN.put(activity, dialog);
    }

    public static void dismiss(Activity activity) {
        Dialog dialog = SHOWN.remove(activity);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
