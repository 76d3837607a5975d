package app.main

import android.content.Context
import com.bytedance.news.common.settings.api.SettingsData
import com.bytedance.ttgame.framework.module.network.AppExecutors
import com.bytedance.ttgame.framework.module.settings.SDKSettings
import com.bytedance.ttgame.framework.module.settings.`SDKSettings$$Impl`
import com.bytedance.ttgame.framework.module.settings.SDKSettingsRequestServiceImpl

/**
 * Fetches the SDK settings into storage [name] and keeps a local copy of them; [sdkMode] marks
 * the request as the SDK's own.
 */
class SettingsStore(private val context: Context, name: String, private val sdkMode: Boolean) {
    private val settings: SDKSettings = `SDKSettings$$Impl`(SettingsStorage(context, name))

    /** Off the main thread; the callback gets the fresh data, or null when the request failed. */
    fun fetch(callback: (SettingsData?) -> Unit) {
        AppExecutors.getInstance().networkIO().execute {
            val response = SDKSettingsRequestServiceImpl(sdkMode).request()
            // A failed or unsuccessful reply becomes null, and the saved local copy then stays as
            // it was.
            val data = if (response != null && response.success) response.settingsData else null
            if (data != null) {
                // Saved under SDKSettings' storage name; !! throws when the annotation is absent,
                // and the callback is then not called.
                val key = SDKSettings::class.java.getAnnotation(SettingsAnnotation::class.java)!!.storageName
                SettingsDataProvider.getInstance(context).saveSettings(key, data)
            }
            // Called with null data too when the request failed.
            settings.updateSettings(data)
            callback(data)
        }
    }
}
