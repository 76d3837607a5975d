package app.main;

import android.webkit.WebView;

public class WebViewHelper {
    public static boolean isSafeDomain(String url) {
        return DomainUtil.isUrlWhiteListed(url);
    }

    /**
     * Opens the bridge to the page in webView when url is white-listed.
     */
    public static boolean handleUrl(WebView webView, String url) {
        if (!isSafeDomain(url)) {
            return false;
        }
        // The bridge is registered only for white-listed URLs; the return value tells the caller
        // whether it was opened.
        BridgeRegistry.register(webView);
        return true;
    }
}
