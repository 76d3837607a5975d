/*
 * Binds one page call to its WebView and callback id, so that sendResult can answer that call. The
 * answer is built as a callback message and sent through WebViewEventSender.send. The WebView's
 * Context is also exposed as an Activity when it is one.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * One page call: the WebView, its URL when the call came in, and the page's callback id.
 */
public class WebViewHolder implements WebViewContext {
    private final WebView webView;
    private final String uri;
    private final String callbackId;

    public WebViewHolder(WebView webView, String callbackId) {
        this.webView = webView;
        // The URL is read once here, so getUri keeps reporting the page that made the call even if
        // the WebView navigates afterwards.
        this.uri = webView.getUrl();
        this.callbackId = callbackId;
    }

    public String getUri() {
        return uri;
    }

    public WebView getWebView() {
        return webView;
    }

    public Activity getActivity() {
        Context context = webView.getContext();
        // Returns null when the view's Context is not an Activity, so callers must check before
        // using the result.
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Answers the page as {__msg_type:"callback", __callback_id, __params:{code, msg, data}}.
     */
    @Override
    public void sendResult(BridgeResult result) {
        JSONObject params = new JSONObject();
        JsonUtils.put(params, "code", result.getStatus());
        // msg is null when the result has no meta; otherwise it is meta's "msg" entry read with
        // optString.
        JsonUtils.put(params, "msg", result.getMeta() == null ? null : result.getMeta().optString("msg"));
        JsonUtils.put(params, "data", result.getPayload());
        JSONObject msg = new JSONObject();
        JsonUtils.put(msg, "__msg_type", "callback");
        JsonUtils.put(msg, "__callback_id", callbackId);
        JsonUtils.put(msg, "__params", params);
        WebViewEventSender.send(webView, msg);
    }
}
