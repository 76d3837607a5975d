/*
 * Dialog that shows a refusal message as plain text and calls back once it closes.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * Shows a login refusal; the listener runs once the player dismisses it.
 */
public class LoginErrorDialog extends Dialog {
    public interface DismissListener {
        void onDismiss();
    }

    public LoginErrorDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    public void show(String message, final DismissListener listener) {
        TextView text = new TextView(getContext());
        text.setText(message);
        setContentView(text);
        // Fires on every dismissal, whether by the player or by code. listener must not be null,
        // or the callback throws when the dialog closes.
        setOnDismissListener(dialog -> listener.onDismiss());
        show();
    }
}
