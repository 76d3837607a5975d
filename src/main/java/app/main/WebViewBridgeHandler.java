/*
 * Lists the operations a bridge handler offers on a page's WebViewContext: a white-list check, a
 * URL lookup and sending an event.
 */
package app.main;

import org.json.JSONObject;

public interface WebViewBridgeHandler {
    boolean checkWhiteList(WebViewContext context);

    <T> T getUrl(WebViewContext context);

    boolean sendEvent(WebViewContext context, String event, JSONObject params);
}
