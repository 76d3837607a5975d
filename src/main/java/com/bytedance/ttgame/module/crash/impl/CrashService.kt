/*
 * Implements the crash service. init registers the crash callback, picks upload URLs by flavor and
 * region, attaches the shared extra-info provider, starts the SDK and registers the module's aid.
 * addCustomParams writes into that same provider's headers map. Manual reports are checked and
 * then posted as CrashReportTask to the crash handler thread. Scene tags and script stacks are
 * registered with the SDK as providers.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import android.text.TextUtils
import app.main.CrashHandlerThread
import app.main.CrashSdk
import app.main.ExtraInfoProvider
import app.main.IConfigManager
import app.main.ProcessType
import app.main.SdkInfoProvider
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import timber.log.Timber

class CrashService : ICrashService {
    companion object {

        /**
         * java crash 上报域名
         */
        const val API_JAVA_CRASH_UPLOAD_URL_CN = "https://china.crash.example/monitor/collect/c/crash"
        private const val SINGAPORE_DOMAIN = "https://singapore.crash.example"
        private const val AMERICA_DOMAIN = "https://america.crash.example"
        private var API_JAVA_CRASH_UPLOAD_URL: String = SINGAPORE_DOMAIN + "/monitor/collect/c/crash"
        private var API_LAUNCH_CRASH_UPLOAD_URL: String = SINGAPORE_DOMAIN + "/monitor/collect/c/exception"
        private var API_NATIVE_CRASH_UPLOAD_URL: String = SINGAPORE_DOMAIN + "/monitor/collect/c/native_bin_crash"
        const val API_LAUNCH_CRASH_UPLOAD_URL_CN = "https://china.crash.example/monitor/collect/c/exception"


        //SceneTag的key
        const val SCENE_TAG_KEY = "scene"

        const val API_NATIVE_CRASH_UPLOAD_URL_CN = "https://china.crash.example/monitor/collect/c/native_bin_crash"

        /**
         * The host is chosen on each call: the America domain when I18nUtils.isAmerica(),
         * otherwise Singapore. The path is the same as in the matching CN constant.
         */
        fun getJavaCrashUploadUrl(): String {
            return if (I18nUtils.isAmerica()) {
                AMERICA_DOMAIN + "/monitor/collect/c/crash"
            } else {
                SINGAPORE_DOMAIN + "/monitor/collect/c/crash"
            }
        }

        fun setJavaCrashUploadUrl(url: String) {
            API_JAVA_CRASH_UPLOAD_URL = url
        }

        fun getLaunchCrashUploadUrl(): String {
            return if (I18nUtils.isAmerica()) {
                AMERICA_DOMAIN + "/monitor/collect/c/exception"
            } else {
                SINGAPORE_DOMAIN + "/monitor/collect/c/exception"
            }
        }

        fun setLaunchCrashUploadUrl(url: String) {
            API_LAUNCH_CRASH_UPLOAD_URL = url
        }

        fun getNativeCrashUploadUrl(): String {
            return if (I18nUtils.isAmerica()) {
                AMERICA_DOMAIN + "/monitor/collect/c/native_bin_crash"
            } else {
                SINGAPORE_DOMAIN + "/monitor/collect/c/native_bin_crash"
            }
        }

        fun setNativeCrashUploadUrl(url: String) {
            API_NATIVE_CRASH_UPLOAD_URL = url
        }

    }

    /**
     * One instance is shared. init registers it for all process types, and addCustomParams writes
     * its headers, so params added before or after init go into the same map.
     */
    private var npthAttachUserData: ExtraInfoProvider = ExtraInfoProvider()


    /**
     * putAll overwrites existing keys, so a later value for the same key wins.
     */
    override fun addCustomParams(extraParams: Map<String, String>) {
        npthAttachUserData.headers.putAll(extraParams)
    }

    override fun addTags(tagMap: Map<String, String>) {
        CrashSdk.addTags(tagMap)
    }

    /**
     * Wraps the scene in a new SceneTagProvider, registered for all process types, that reports it
     * under the "scene" key.
     */
    override fun addSceneTag(sence: String) {
        CrashSdk.registerAttachUserData(SceneTagProvider(sence), ProcessType.ALL);
    }

    /**
     * This overload takes reason first but passes name before reason to the SDK.
     */
    override fun reportCrash(reason: String?, name: String?, stackTrace: String?) {
        CrashSdk.reportCrash(name, reason, stackTrace)
    }

    override fun reportCrash(
        name: String?,
        reason: String?,
        stacktrace: String?,
        filters: Map<String, String>?,
        customParams: Map<String, String>?
    ) {
        // A report is dropped only when stacktrace, name and reason are all null or empty. For
        // example, name "X" with a null reason and stack is still posted.
        if (TextUtils.isEmpty(stacktrace) && TextUtils.isEmpty(name) && TextUtils.isEmpty(reason)) {
            Timber.w("report content null")
            return
        }
        // Mapping: reason becomes the task's crash field and stacktrace its content. The upload
        // runs on the crash handler thread, so this method returns before it happens.
        val reportTask = CrashReportTask(name, reason, stacktrace, filters, customParams)
        CrashHandlerThread.getHandler().post(reportTask)
    }


    override fun setScriptStackCallback(callback: ICrashService.IScriptCallback) {
        CrashSdk.registerScriptCallback(ScriptStackProvider(callback));
    }

    fun init(context: Context) {
        CrashSdk.registerCrashCallback(CrashStateProvider())
        val ttConfig: IConfigManager = CrashSdk.getConfigManager()
        // International builds use the region-selected hosts, and all other builds use the CN
        // constants. All URLs and the attached user data are set before CrashSdk.init.
        if (isI18nFlavor()) {
            ttConfig.setJavaCrashUploadUrl(getJavaCrashUploadUrl())
            ttConfig.setLaunchCrashUploadUrl(getLaunchCrashUploadUrl())
            ttConfig.setNativeCrashUploadUrl(getNativeCrashUploadUrl())
        } else {
            ttConfig.setJavaCrashUploadUrl(API_JAVA_CRASH_UPLOAD_URL_CN)
            ttConfig.setLaunchCrashUploadUrl(API_LAUNCH_CRASH_UPLOAD_URL_CN)
            ttConfig.setNativeCrashUploadUrl(API_NATIVE_CRASH_UPLOAD_URL_CN)
        }
        CrashSdk.registerAttachUserData(npthAttachUserData, ProcessType.ALL);
        CrashSdk.init(context, SdkInfoProvider(), true, false, true);
        // 海外版使用不同的 aid
        var gAid = 2292
        var channel = "2.9.0-alpha59"
        // International builds register aid 2293 instead of 2292. The channel string is identical
        // in both branches.
        if (isI18nFlavor()) {
            gAid = 2293
            channel = "2.9.0-alpha59"
        }
        CrashSdk.registerSdk(gAid, channel)
    }
}
