/*
 * Sets up the web bridge and manages the domain whitelist it depends on. init configures the
 * bridge registry, registers services and events, and then requests the whitelist from the server.
 * WhiteListCallback stores the returned list in DomainUtil and in shared preferences, and
 * isWhiteListLoaded checks both places. Request failures reach two monitors through reportFailure,
 * and URL checks are delegated to DomainUtil and WebViewHelper.
 */
package app.main

import android.webkit.WebView

import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.bridge.api.IBridgeApi
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager

import org.json.JSONObject

import timber.log.Timber

/**
 * 白名单管理.
 */
object WhiteListManager {

    var bsdkUserInfo: SignedInAccount? = null

    /**
     * True once the list is in memory or a saved copy exists, so a list persisted by an earlier
     * run counts as loaded before the new request returns.
     */
    val isWhiteListLoaded: Boolean
        get() = DomainUtil.sWhiteList != null || SharedPrefsUtils.read(
            "bridge_white_list",
            SdkCoreData.getInstance().getAppContext()
        ) != null

    fun isUrlWhiteListed(url: String?): Boolean = DomainUtil.isUrlWhiteListed(url)

    fun init() {
        val config: BridgeConfig = BridgeConfig.Builder()
            .setDebug(false)
            .setCompatible(true)
            .build()

        BridgeRegistry.setConfig(config)

        // A registration error is only printed and does not prevent the whitelist fetch below.
        try {
            ServiceRegistry.getInstance().register()
            EventRegistry.getInstance().register()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Passing true here sets suppressErrors in WhiteListCallback, so failures of this first
        // request are not reported.
        fetchWhiteList(true)
    }

    fun fetchWhiteList(isFirst: Boolean) {
        // The !! operator makes a missing retrofit service throw a NullPointerException here,
        // before any request is built.
        val service = ModuleManager.getService(IRetrofitService::class.java)!!
        val api = service.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL)
            .create(IBridgeApi::class.java)
        val call = api.fetchBridgeWhiteList(
            true,
            "/gsdk/web/whitelist"
        )
        Timber.tag("gsdk_webview").d("execute getWhitelist")
        // The request runs asynchronously, so the whitelist has not yet been updated when this
        // method returns.
        call.enqueue(WhiteListCallback(isFirst))
    }

    internal fun reportFailure(code: Int, msg: String?, status: Int, url: String?) {
        try {
            val extra = JSONObject()
            extra.put("msg", msg)
            extra.put("status", status)
            extra.put("url", url)
            Monitor.monitorEvent(
                "white_list_fail",
                MonitorParams.buildCategory(code),
                MonitorParams.buildMetric(),
                MonitorParams.buildExtra(extra)
            )
            SdkMonitorManager.monitorEvent(
                "white_list_fail",
                MonitorParams.buildCategory(code),
                MonitorParams.buildMetric(),
                MonitorParams.buildExtra(extra)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isWhiteListedDomain(url: String?): Boolean =
        url != null && WebViewHelper.isSafeDomain(url)

    fun checkUrlForBridge(webView: WebView, url: String): Boolean =
        WebViewHelper.handleUrl(webView, url)
}
