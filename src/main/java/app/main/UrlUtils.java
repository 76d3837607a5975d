package app.main;

import android.text.TextUtils;

public class UrlUtils {
    public static boolean isEmpty(String url) {
        return TextUtils.isEmpty(url);
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
