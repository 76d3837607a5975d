/*
 * Sets up and feeds a separate SDK-scoped monitor instance, keyed by SDK_APP_ID, through
 * SdkMonitor. initMonitor builds an extra JSON object from the device id, the SdkConfig, version
 * fields and any caller-supplied map. It registers settings and collect URLs for the build flavor,
 * then initializes SdkMonitor with the application context and a SessionParamsProvider. Each
 * reporting method fetches the instance by the same id and forwards its arguments, and every one
 * except getLogTypeSwitch first checks isEnabled. SessionParamsProvider supplies the session key
 * from AppLog and a small map of region and version parameters on demand.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog

import app.main.AppVersionUtils
import app.main.MonitorCallbacks
import app.main.SdkMonitor

import org.json.JSONObject

object SdkMonitorManager {
    private const val SDK_APP_ID = "YOUR_SDK_APP_ID"

    private const val AMERICA_DOMAIN = "https://monitor-va.example"
    private const val SINGAPORE_DOMAIN = "https://monitor-sg.example"

    /**
     * The domain is chosen on each read, so America or Singapore follows I18nUtils.isAmerica at
     * the moment initMonitor runs. collectUrl below works the same way.
     */
    private val settingsUrl: String
        get() = if (I18nUtils.isAmerica()) {
            AMERICA_DOMAIN + "/monitor/appmonitor/v2/settings"
        } else {
            SINGAPORE_DOMAIN + "/monitor/appmonitor/v2/settings"
        }

    private val collectUrl: String
        get() = if (I18nUtils.isAmerica()) {
            AMERICA_DOMAIN + "/monitor/collect/"
        } else {
            SINGAPORE_DOMAIN + "/monitor/collect/"
        }

    // sgSettingsUrl
    private var sgSettingsUrl = SINGAPORE_DOMAIN + "/monitor/appmonitor/v2/settings"

    // sgCollectUrl
    private var sgCollectUrl = SINGAPORE_DOMAIN + "/monitor/collect/"

    // cnSettingsUrl
    private const val cnSettingsUrl = "https://monitor-cn.example/monitor/appmonitor/v2/settings"

    // cnCollectUrl
    private const val cnCollectUrl = "https://monitor-cn.example/monitor/collect/"

    fun initMonitor(context: Context?, did: String?, config: SdkConfig?, ext: Map<String, String>?) {
        if (!isEnabled()) return
        val extra = JSONObject()
        // JSONObject.put with a null value removes the key. A null did or config therefore leaves
        // device_id, channel or host_aid out of extra.
        extra.put("device_id", did)
        extra.put("channel", config?.channel)
        extra.put("host_aid", config?.appId)
        extra.put("app_version", if (isCnFlavor()) "2.9.0-alpha59" else "2.9.0-alpha59")

        // A value of 0 counts as unset and is replaced by the app's own version code, read from
        // the context.
        val updateVersionCode = when(SdkCoreData.getInstance().config.updateVersionCode){
            0 -> AppVersionUtils.getAppVersionCode(context)
            else -> SdkCoreData.getInstance().config.updateVersionCode
        }
        extra.put("update_version_code", updateVersionCode)
        extra.put("git_sha", "d9010a01a1")
        extra.put("git_branch", "HEAD")
        extra.put("sdkVersion", "2.9.0-alpha59")
        extra.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())

        // Caller entries are written last, so a key such as channel in ext overrides the value set
        // above.
        ext?.let {
            for (entry in it) {
                extra.put(entry.key, entry.value)
            }
        }

        // The URLs are registered for SDK_APP_ID before SdkMonitor.init runs.
        if (isI18nFlavor()) {
            SdkMonitor.setSettingsUrls(SDK_APP_ID, mutableListOf(settingsUrl))
            SdkMonitor.setCollectUrls(SDK_APP_ID, mutableListOf(collectUrl))
        } else {
            SdkMonitor.setSettingsUrls(SDK_APP_ID, mutableListOf(cnSettingsUrl))
            SdkMonitor.setCollectUrls(SDK_APP_ID, mutableListOf(cnCollectUrl))
        }
        // With a null context nothing is initialized, even though the URLs above are already
        // registered. The provider receives the application context, not the caller's context.
        context?.applicationContext?.let {
            SdkMonitor.init(it, SDK_APP_ID, extra,
                SessionParamsProvider(it, extra, config))
        }
    }

    fun monitorStatusAndDuration(serviceName: String?, status: Int?, duration: JSONObject?, logExtr: JSONObject?) {
        if (!isEnabled()) return
        // A null status is reported as 0.
        SdkMonitor.get(SDK_APP_ID).monitorStatusAndDuration(serviceName, status ?: 0, duration, logExtr)
    }

    fun monitorCommonLog(logType: String?, logExtr: JSONObject?) {
        if (!isEnabled()) return
        SdkMonitor.get(SDK_APP_ID).monitorCommonLog(logType, logExtr)
    }

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, logExtr: JSONObject?) {
        if (!isEnabled()) return
        SdkMonitor.get(SDK_APP_ID).monitorEvent(serviceName, category, metric, logExtr)
    }

    fun getLogTypeSwitch(logType: String) : Boolean {
        return SdkMonitor.get(SDK_APP_ID).getLogTypeSwitch(logType)
    }

    fun monitorApiError(
        duration: Long,
        sendTime: Long,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int,
        extJson: JSONObject?
    ) {
        if (!isEnabled()) return
        SdkMonitor.get(SDK_APP_ID).monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject) {
        if (!isEnabled()) return
        SdkMonitor.get(SDK_APP_ID)
        SdkMonitor.get(SDK_APP_ID).monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Returns true unconditionally, so the guards in the public methods never skip a call.
     */
    private fun isEnabled(): Boolean {
        return true
    }

    private class SessionParamsProvider(
        private val context: Context,
        val extra: JSONObject?,
        val config: SdkConfig?
    ) : MonitorCallbacks.ExtraParams, MonitorCallbacks.SessionKey {

        override fun getSessionKey(): String {
            return AppLog.getSessionKey()
        }

        /**
         * The map is built fresh on each call. gm_region is oversea or domestic depending on the
         * flavor, and host_appid is empty when config or its appId is null. The oversea flag is
         * added only for the overseas flavor.
         */
        override fun getExtraParams(): MutableMap<String, String> {
            return mutableMapOf<String, String>().apply {
                val region = if (isI18nFlavor()) "oversea" else "domestic"
                put("gm_region", region)
                val version = if (isI18nFlavor()) "2.9.0-alpha59" else "2.9.0-alpha59"
                put("gm_version", version)

                val aid = config?.appId ?: ""
                put("host_appid", aid)

                if (isI18nFlavor()) {
                    put("oversea", "1")
                }
            }
        }
    }
}
