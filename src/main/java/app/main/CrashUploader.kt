package app.main

import app.network.api.GetPostApi
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import org.json.JSONObject
import timber.log.Timber

/**
 * Posts one report to the upload URL of its crash kind (game reports go with Java crashes), in
 * place, so it also works from a dying thread. Answers whether the server took it.
 */
object CrashUploader {

    /**
     * Kotlin object, so this returns the one shared instance; Java callers can use it too.
     */
    fun getInstance(): CrashUploader = this

    fun upload(json: JSONObject): Boolean {
        // A report without crash_type counts as a Java crash.
        val type = ProcessType.valueOf(json.optString("crash_type", ProcessType.JAVA.name))
        // Game reports use the Java URL. A kind with no URL set is not sent and answers false.
        val url = CrashSdk.uploadUrls[if (type == ProcessType.GAME) ProcessType.JAVA else type] ?: return false
        return try {
            ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(url)
                .create(GetPostApi::class.java)
                .postBody(url, TypedByteArray("application/json; charset=utf-8", json.toString().toByteArray()))
                .execute().isSuccessful
        } catch (e: Exception) {
            // Any failure is logged and answers false, including a missing network service.
            Timber.e(e)
            false
        }
    }
}
