/*
 * True only for http or https urls, via URLUtil.isNetworkUrl.
 */
package app.main;

import android.webkit.URLUtil;

public class UrlChecker {
    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }
}
