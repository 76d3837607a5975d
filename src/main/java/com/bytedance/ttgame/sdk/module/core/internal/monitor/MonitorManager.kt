/*
 * Holds a process-wide singleton that configures and starts the MonitorClient once, then forwards
 * monitoring calls to MonitorLog or Monitor. initMonitor must run before the forwarding methods
 * are useful. It builds a MonitorConfig from the app id, device id, versions, an extra JSON object
 * and region-dependent URLs, then sets isInit so later calls return early. Most forwarding methods
 * first write a Logger.i line through logDetails or logSla, then pass the same arguments on
 * unchanged. The three switch getters read named service switches from MonitorLog.
 */
package com.bytedance.ttgame.sdk.module.core.internal.monitor

import android.content.Context

import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import com.ss.android.common.applog.AppLog

import app.main.AppVersionUtils
import app.main.DefaultModule
import app.main.Monitor
import app.main.MonitorClient
import app.main.MonitorConfig
import app.main.MonitorLog

import org.json.JSONException
import org.json.JSONObject

object MonitorManager {

    public const val TAG = "MonitorManager"

    private const val SINGAPORE_DOMAIN = "https://monitor-sg.example"
    private const val AMERICA_DOMAIN = "https://monitor-va.example"

    /**
     * Makes initMonitor start the client at most once. It is set only at the very end, so an
     * exception that escapes before then leaves it false and a later call tries again.
     */
    private var isInit = false

    private const val settingsUrl = "https://monitor-cn.example/monitor/appmonitor/v2/settings"
    private const val collectUrl = "https://monitor-cn.example/monitor/collect/"
    /**
     * The domain is chosen on every read, so I18nUtils.isAmerica at call time picks between
     * America and Singapore. The two getters below work the same way.
     */
    private val i18nSettingsUrl: String
        get() = if (I18nUtils.isAmerica()) {
            AMERICA_DOMAIN + "/monitor/appmonitor/v2/settings"
        } else {
            SINGAPORE_DOMAIN + "/monitor/appmonitor/v2/settings"
        }
    private val i18nCollectUrl: String
        get() = if (I18nUtils.isAmerica()) {
            AMERICA_DOMAIN + "/monitor/collect/"
        } else {
            SINGAPORE_DOMAIN + "/monitor/collect/"
        }

    private val exceptionUrl: String
        get() = if (I18nUtils.isAmerica()) {
            AMERICA_DOMAIN + "/monitor/collect/c/exception"
        } else {
            SINGAPORE_DOMAIN + "/monitor/collect/c/exception"
        }

    /**
     * add extra info to config
     * eg: git_sha, git_branch, sdkVersion, gm_patch_version
     */
    fun initMonitor(context: Context, isI18n: Boolean) {
        if (isInit) {
            return
        }

        // A JSONException while filling this object is only printed. The config is still built
        // with whatever keys were added before the failure.
        var extra = JSONObject()

        try {
            extra.put("git_sha", "d9010a01a1")
            extra.put("git_branch", "HEAD")
            extra.put("sdkVersion", "2.9.0-alpha59")
            extra.put("gm_patch_version", GameSdkConfig.getGMPatchVersion())
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The client is initialized with the context before the config is built and handed to
        // start.
        MonitorClient.instance().init(context)

        var configBuilder = MonitorConfig.builder()
        configBuilder.apply {
            appId(AppLog.getAppId())
                // 1.1 moduleName
                .module(DefaultModule())
                // 1.2 did
                .deviceId(AppLog.getServerDeviceId())
                // 1.3 apkVersion
                .appVersion(AppLog.getVersion(context))
                // 1.4 gameVersion
                .versionCode(SdkCoreData.getInstance().config.run {
                    // An updateVersionCode of 0 counts as unset and falls back to the app's
                    // installed version code. A configured 120, for example, is sent as "120".
                    val updateVersionCode = when(this.updateVersionCode){
                        0 -> AppVersionUtils.getAppVersionCode(context)
                        else -> SdkCoreData.getInstance().config.updateVersionCode
                    }
                    updateVersionCode
                }.toString())
                // 1.5 extra params
                // 网络请求SLA监控
                .enableNetwork(true)
                // crash监控
                .enableCrash(true)
                // 耗时慢请求
                .setTimeout(2500)
                .enableResourceMonitor(true)
                .enableSla(true)
                .setExtraParams(extra)
                .listener(ConfigListener())

            // Overseas builds get region-dependent settings, collect and exception URLs. The
            // domestic branch sets only settings and collect URLs, so it configures no exception
            // URL.
            if(isI18n){
                settingsUrls(listOf(i18nSettingsUrl))
                collectUrls(listOf(i18nCollectUrl))
                exceptionUrls(listOf(exceptionUrl))
            }else{
                settingsUrls(listOf("https://monitor-cn.example/monitor/appmonitor/v2/settings"))
                collectUrls(listOf("https://monitor-cn.example/monitor/collect/"))
            }

            // The channel is added only when the core config is non-null.
            if (SdkCoreData.getInstance().config != null) {
                setChannel(SdkCoreData.getInstance().config.channel)
            }
            // start runs inside apply, so it receives the builder with every setting above
            // applied, including the URLs and the channel.
            MonitorClient.instance().start(build())
        }

        isInit = true
    }

    /**
     * Forwards directly, without the Logger trace that monitorCommonLog writes.
     */
    fun sendLog(logType: String?, ext: JSONObject) {
        MonitorLog.monitorCommonLog(logType, ext);
    }

    /**
     * Writes the SLA arguments to the local log, then reports them. monitorApiError below follows
     * the same two steps.
     */
    fun monitorSLA(sendDuration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject) {
        logSla("monitorSLA", sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorLog.monitorSLA(sendDuration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    fun monitorApiError(duration: Long, sendTime: Long, sendUrl: String?, sendIp: String?, traceCode: String?, status: Int, extJson: JSONObject?){
        logSla("monitorApiError", duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
        MonitorLog.monitorApiError(duration, sendTime, sendUrl, sendIp, traceCode, status, extJson)
    }

    /**
     * Only type, key and value matter here. The remaining trace fields are printed as null or 0.
     */
    fun monitorDirectOnTimer(type: String?, key: String?, value: Float) {
        logDetails("monitorDirectOnTimer", type, key, null, value, null, 0, null, null)
        MonitorLog.monitorDirectOnTimer(type, key, value)
    }

    fun monitorCommonLog(log_type: String?, logExtr: JSONObject) {
        logDetails("monitorCommonLog", log_type, null, null, 0f, null, 0, null, logExtr)
        MonitorLog.monitorCommonLog(log_type, logExtr)
    }

    fun monitorStatusRate(serviceName: String?, status: Int, logExtr: JSONObject) {
        logDetails("monitorStatusRate", null, serviceName, null, 0f, null, status, null, logExtr)
        MonitorLog.monitorStatusRate(serviceName, status, logExtr)
    }

    fun monitorDuration(serviceName: String?, duration: JSONObject?, logExtr: JSONObject?) {
        logDetails("monitorDuration", null, serviceName, null, 0f, null, 0, duration, logExtr)
        Monitor.monitorDuration(serviceName, duration, logExtr)
    }

    fun monitorStatusAndDuration(serviceName: String?, status: Int, duration: JSONObject, logExtr: JSONObject) {
        logDetails("monitorStatusAndDuration", null, serviceName, null, 0f, null, status, duration, logExtr)
        Monitor.monitorStatusAndDuration(serviceName, status, duration, logExtr)
    }

    fun monitorEvent(serviceName: String?, category: JSONObject?, metric: JSONObject?, extraLog: JSONObject?) {
        MonitorLog.monitorEvent(serviceName, category, metric, extraLog)
    }
    /**
     * Each switch getter asks MonitorLog for one named service switch and returns its answer
     * unchanged.
     */
    fun getFPSSwitchStatus(): Boolean {
        return MonitorLog.getServiceSwitch("gpm_fps")
    }
    fun getCPUSwitchStatus(): Boolean {
        return MonitorLog.getServiceSwitch("gpm_cpu")
    }
    fun getMemorySwitchStatus(): Boolean {
        return MonitorLog.getServiceSwitch("gpm_memory")
    }

    /**
     * Builds one Logger.i line under TAG from every argument. Null arguments print as the text
     * null, so callers pass null or 0 for fields that do not apply to them.
     */
    private fun logDetails(
        method: String?,
        type: String?,
        key: String?,
        value0: String?,
        value: Float?,
        traceCode: String?,
        status: Int?,
        duration: JSONObject?,
        logJson: JSONObject?
    ) {
        Logger.i(TAG, "method=$method,type=$type,key=$key,value0=$value0,value=$value,traceCode=$traceCode,status=$status,duration=$duration,logJson=$logJson")
    }

    private fun logSla(
        method: String,
        sendDuration: Long?,
        sendTime: Long?,
        sendUrl: String?,
        sendIp: String?,
        traceCode: String?,
        status: Int?,
        extJson: JSONObject?
    ){
        Logger.i(TAG, "method=$method,sendDuratio=$sendDuration,sendTime=$sendTime,sendUrl=$sendUrl,sendIp=$sendIp,traceCode=$traceCode,status=$status,extJson=$extJson")
    }
}
