/*
 * Fetches remote crash settings, caches them as a JSON string in shared preferences, and later
 * parses that cache into CrashPortrait objects for crash matching. fetchSettings hands
 * SettingsFetchCallback to settingsStore; the callback pulls one sub-object from the app settings
 * and writeSettings stores its text under KEY_CRASH_SETTINGS. getCrashPortraits reads that text
 * back and builds one portrait per entry of its "portraits" array. CrashListener hands those
 * portraits to the crash catcher and passes any caught crash to CrashLogger. settingsStore is
 * built when the object is first accessed, so SdkCoreData's app context must be ready by then.
 */
package app.main

import android.content.Context
import android.content.SharedPreferences
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.news.common.settings.api.SettingsData
import org.json.JSONObject
import timber.log.Timber

object ConfigFetcherHelper {

    private const val TAG = "ConfigFetcherHelper"

    /**
     * Lazy, so the preferences are looked up on the first read or write rather than when the
     * object initializes.
     */
    private val prefsLazy = lazy { SdkPrefsProvider.getPrefs() }
    private val prefs: SharedPreferences get() = prefsLazy.value

    private const val CRASH_SETTING_CACHE_NAME = "godzilla_crash_setting"
    /**
     * The same name is also the key of the sub-object read from the fetched app settings.
     */
    private val settingsStore = SettingsStore(
        SdkCoreData.getInstance().appContext,
        CRASH_SETTING_CACHE_NAME,
        true,
    )
    object SdkPrefsProvider {
        // Looks up the private "tt_game" preferences file through SdkCoreData's app context on
        // every call; prefsLazy calls it only once.
        fun getPrefs(): SharedPreferences {
            val context = SdkCoreData.getInstance().appContext
            return context.getSharedPreferences("tt_game", Context.MODE_PRIVATE)
        }
    }

    fun fetchSettings() {
        CrashLogger.logDebug(TAG, "fetchGodzillaSettings")
        settingsStore.fetch(SettingsFetchCallback)
    }

    object SettingsFetchCallback: (SettingsData?) -> Unit {
        private fun handleSettings(settingsData: SettingsData?) {
            // A null result returns early, so the previously cached string is kept.
            if (settingsData == null) {
                CrashLogger.logDebug(
                    TAG,
                    "fetchGodzillaSettings -> requestSettings return result is null, settingsData:$settingsData"
                )
                return
            }
            try {
                val jsonObject = settingsData.appSettings.optJSONObject(CRASH_SETTING_CACHE_NAME)
                CrashLogger.logDebug(TAG, "fetchGodzillaSettings -> fetched config : $jsonObject")
                // A missing sub-object stores an empty string, replacing the older cache;
                // getCrashPortraits then fails to parse it and returns an empty list.
                writeSettings(jsonObject?.toString() ?: "")
            } catch (e: Exception) {
                Timber.tag(TAG).w("fetchGodzillaSettings -> error when fetch settings : ${e.localizedMessage}")
            }
        }

        override fun invoke(p1: SettingsData?) {
            handleSettings(p1)
        }
    }

    private const val KEY_CRASH_SETTINGS = "key_godzilla_crash_settings"

    fun getCrashPortraits(): List<CrashPortrait> {
        CrashLogger.logDebug(TAG, "getCrashPortraits")
        val crashPortraitList = mutableListOf<CrashPortrait>()
        try {
            // An empty or malformed cache throws here, and the catch below turns that into an
            // empty result.
            val settingsJson = JSONObject(readSettings())
            val portraitsList = settingsJson.optJSONArray("portraits") ?: return crashPortraitList
            for (index in 0 until portraitsList.length()) {
                val item = portraitsList.optJSONObject(index)
                // Each field is set only when its key is present, so absent keys keep
                // CrashPortrait's starting values; for example
                // {"process_name":"p","os_version":29} sets only processName and osVersion.
                val crashPortrait = CrashPortrait().apply {
                    if (item.has("process_name")) {
                        processName = item.optString("process_name")
                    }
                    if (item.has("class_name")) {
                        className = item.optString("class_name")
                    }
                    if (item.has("method_name")) {
                        methodName = item.optString("method_name")
                    }
                    if (item.has("thread_name")) {
                        threadName = item.optString("thread_name")
                    }
                    if (item.has("app_version")) {
                        appVersion = item.optString("app_version")
                    }
                    if (item.has("update_version")) {
                        updateVersion = item.optInt("update_version")
                    }
                    if (item.has("message")) {
                        message = item.optString("message")
                    }
                    if (item.has("throwable_class_name")) {
                        throwableClassName = item.optString("throwable_class_name")
                    }
                    if (item.has("os_version")) {
                        osVersion = item.optInt("os_version")
                    }
                }
                crashPortraitList.add(crashPortrait)
            }
        } catch (e: Exception) {
            CrashLogger.logW(TAG, "getCrashPortraits -> error when convert to crashPortrait : ${e.localizedMessage}")
        }
        CrashLogger.logDebug(TAG, "getCrashPortraits -> return portraits list : $crashPortraitList")
        return crashPortraitList
    }

    private fun writeSettings(value: String){
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(KEY_CRASH_SETTINGS, value).apply()
    }

    private fun readSettings(): String {
        // A missing key yields an empty string.
        return prefs.getString(KEY_CRASH_SETTINGS, "") ?: ""
    }

    class CrashListener : CrashCatchListener {
        override fun getVersionName(): String {
            return if (isCnFlavor()) {
                "2.9.0-alpha59"
            } else {
                "2.9.0-alpha59"
            }
        }

        override fun getUpdateVersion(): Int {
            return -1
        }

        /**
         * Re-reads and re-parses the cache on each call, so the most recently fetched settings are
         * used.
         */
        override fun getPortraits(): List<CrashPortrait> {
            return getCrashPortraits()
        }

        override fun onCrashCaught(crashPortrait: CrashPortrait?) {
            // A null portrait is logged and passed on; reportCrashPortrait sends nothing for null.
            CrashLogger.logDebug(TAG, "onCrashCatchSucceed -> crash portrait : $crashPortrait")
            CrashLogger.reportCrashPortrait(crashPortrait)
        }
    }
}
