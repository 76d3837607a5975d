/*
 * Sends log lines to Timber and mirrors each debug or warning line as a JSON record of tag, level
 * and message under one log type to both MonitorManager and SdkMonitorManager. Crash-portrait hits
 * go separately through SdkCoreData.sendLog with the login id and the portrait's toString text.
 * Exceptions raised while building or sending these records are swallowed.
 */
package app.main

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import org.json.JSONObject
import timber.log.Timber

object CrashLogger {

    private const val LOG_TYPE = "godzilla_log_type"
    private const val HIT_PORTRAIT_LOG_TYPE = "godzilla_hit_crash_portrait_result"

    /**
     * Null records are skipped; each non-null record goes to both managers.
     */
    private fun reportMonitor(json: JSONObject?) {
        if (json != null) {
            MonitorManager.monitorCommonLog(LOG_TYPE, json)
            SdkMonitorManager.monitorCommonLog(LOG_TYPE, json)
        }
    }

    /**
     * Does nothing for a null portrait.
     */
    fun reportCrashPortrait(crashPortrait: CrashPortrait?) {
        if (crashPortrait != null) {
            try {
                val jsonObject = JSONObject()
                jsonObject.put("login_id", GameSdkConfig.getLoginId())
                jsonObject.put("crash_msg", crashPortrait.toString())
                SdkCoreData.getInstance().sendLog(HIT_PORTRAIT_LOG_TYPE, jsonObject)
            } catch (ignored: Exception) { }
        }
    }

    fun e(t: Throwable) {
        Timber.e(t)
    }

    fun logDebug(tag: String?, msg: String?) {
        // A null tag or message becomes an empty string both here and in the JSON record.
        Timber.tag(tag ?: "").d(msg);
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tag", tag ?:"")
            jsonObject.put("level", "d")
            jsonObject.put("message", msg ?:"")
            reportMonitor(jsonObject)
        } catch (ignored: Exception) { }
    }

    fun logW(tag: String?, message: String?) {
        Timber.tag(tag ?: "").w(message);
        try {
            val jsonObject = JSONObject()
            jsonObject.put("tag", tag ?:"")
            jsonObject.put("level", "w")
            jsonObject.put("message", message ?:"")
            reportMonitor(jsonObject)
        } catch (ignored: Exception) { }
    }
}
