/*
 * Shows long-duration toasts from text or a string resource. A null context or empty text shows
 * nothing, but showToastById reads the resource through the context before that check.
 */
package app.main;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtil {
    public static void showToastById(Context context, @StringRes int resId) {
        showToast(context, context.getResources().getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) return;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
