/*
 * Handles bridge calls only for contexts that are WebViewHolder instances. The whitelist check
 * reads the page URL from the holder's WebView, and events are forwarded to that WebView through
 * WebViewEventSender. Any other context gets null or false.
 */
package app.main

import android.text.TextUtils
import android.webkit.WebView

import org.json.JSONObject

/**
 * 基于 WebView 的 Bridge 处理器：白名单判定与事件发送.
 */
object WebViewBridge : WebViewBridgeHandler {

    override fun checkWhiteList(context: WebViewContext?): Boolean {
        val url = getUrl<String>(context)
        // A null or empty URL, which includes a context that is not a holder, is treated as not
        // whitelisted.
        if (TextUtils.isEmpty(url)) {
            return false
        }
        return DomainUtil.isUrlWhiteListed(url)
    }

    override fun <T> getUrl(context: WebViewContext?): T? {
        if (context !is WebViewHolder) {
            return null
        }
        @Suppress("UNCHECKED_CAST")
        return context.webView?.url as? T
    }

    override fun sendEvent(
        context: WebViewContext?,
        event: String,
        params: JSONObject
    ): Boolean {
        if (context !is WebViewHolder) {
            return false
        }
        val webView: WebView = context.webView ?: return false
        return WebViewEventSender.sendEvent(event, params, webView)
    }
}
