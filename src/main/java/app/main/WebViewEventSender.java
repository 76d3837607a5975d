/*
 * Wraps an event name and its params into a bridge message and posts a script that gives the
 * message to the page. WebViewHolder also uses send for its callback answers.
 */
package app.main;

import android.webkit.WebView;

import com.bytedance.ttgame.framework.module.network.AppExecutors;

import org.json.JSONObject;

/**
 * Hands messages to the page's window.onJSBridgeMessage, on the main thread.
 */
public class WebViewEventSender {

    public static boolean sendEvent(String event, JSONObject params, WebView webView) {
        JSONObject msg = new JSONObject();
        JsonUtils.put(msg, "__msg_type", "event");
        JsonUtils.put(msg, "__event_id", event);
        JsonUtils.put(msg, "__params", params);
        send(webView, msg);
        return true;
    }

    static void send(WebView webView, JSONObject msg) {
        // The && guard makes the script do nothing on pages without the handler, and the
        // JSONObject's string form is placed directly as the call's argument.
        String js = "window.onJSBridgeMessage&&window.onJSBridgeMessage(" + msg + ")";
        // evaluateJavascript has to run on the main thread, so the script is posted there and its
        // result is ignored.
        AppExecutors.getInstance().mainThread().execute(() -> webView.evaluateJavascript(js, null));
    }
}
