/*
 * Wraps TextUtils.isEmpty: true for null or zero-length text.
 */
package app.main;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }
}
