/*
 * Builds a multipart form from a JSON params part and one part per file, writes it to bytes, and
 * posts it through the IRetrofitService from ModuleManager. The target is the China or overseas
 * upload URL, chosen by setI18n, with app id, device id, file type and scene as query parameters.
 * The outcome reaches the caller's UploadCallback as onSuccess, or as onFailure with a message.
 */
package app.main

import android.net.Uri
import app.network.api.GetPostApi
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.mime.TypedByteArray
import com.bytedance.ttgame.framework.module.network.ApiResponse
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okio.Buffer
import org.json.JSONObject
import java.io.File

/**
 * Uploads files as one multipart form (parts file_0, file_1, ... and params) to the China or
 * overseas upload host.
 */
class FileUploader {
    private var i18n = false

    fun setI18n(i18n: Boolean) {
        this.i18n = i18n
    }

    fun upload(appId: String?, deviceId: String?, fileType: String, paths: List<String>, scene: String, params: JSONObject, callback: UploadCallback) {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("params", params.toString())
        paths.forEachIndexed { i, path ->
            val file = File(path)
            if (!file.isFile) {
                callback.onFailure("file not found: $path")
                // A non-local return that leaves upload itself, so one missing file fails the
                // whole upload and nothing is sent.
                return
            }
            form.addFormDataPart("file_$i", file.name, file.asRequestBody("application/octet-stream".toMediaType()))
        }
        val body = form.build()
        // The whole form is written out here, reading every file into memory, because the request
        // takes a byte array.
        val bytes = Buffer().also { body.writeTo(it) }.readByteArray()
        val url = Uri.parse(if (i18n) UPLOAD_URL_I18N else UPLOAD_URL_CN).buildUpon()
            .appendQueryParameter("aid", appId)
            .appendQueryParameter("device_id", deviceId)
            .appendQueryParameter("file_type", fileType)
            .appendQueryParameter("scene", scene)
            .build().toString()
        ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(url)
            .create(GetPostApi::class.java)
            .postBody(url, TypedByteArray(body.contentType().toString(), bytes))
            .enqueue(object : RetrofitCallback<ApiResponse<*>> {
                override fun onResponse(call: Call<ApiResponse<*>>?, response: RetrofitResponse<ApiResponse<*>>?) {
                    // A non-2xx status fails with a message such as "http 500"; a null response
                    // gives "http null".
                    if (response?.isSuccessful == true) callback.onSuccess() else callback.onFailure("http ${response?.code()}")
                }

                override fun onFailure(call: Call<ApiResponse<*>>?, t: Throwable?) {
                    callback.onFailure(t?.message)
                }
            })
    }

    private companion object {
        const val UPLOAD_URL_CN = "https://upload-cn.example/gsdk/file/upload"
        const val UPLOAD_URL_I18N = "https://upload-sg.example/gsdk/file/upload"
    }
}
