package app.main;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

public class BridgeRegistry {

    public static void setConfig(BridgeConfig config) {
        BridgeConfigHolder.instance.setConfig(config);
    }

    /**
     * Gives the page in webView the object JSBridge, whose call(json) runs a registered method.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public static void register(WebView webView) {
        webView.addJavascriptInterface(new Js(webView), "JSBridge");
    }

    public static class Js {
        private final WebView webView;

        Js(WebView webView) {
            this.webView = webView;
        }

        /**
         * msg is {func, params, __callback_id}; it runs on the main thread, where the URL is read.
         */
        @JavascriptInterface
        public void call(String msg) {
            // JavascriptInterface methods run on a WebView background thread, but the WebView may
            // only be touched on the main thread. Hence the hop before the call is handled.
            AppExecutors.getInstance().mainThread().execute(() -> ServiceRegistry.getInstance().call(webView, msg));
        }
    }
}
