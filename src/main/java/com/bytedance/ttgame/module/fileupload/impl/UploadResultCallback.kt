/*
 * Turns FileUploader's completion into the API Callback by posting true on success or false on
 * failure to the main looper, so the caller always receives the result on the main thread.
 */
package com.bytedance.ttgame.module.fileupload.impl

import android.os.Handler
import android.os.Looper
import app.main.UploadCallback
import com.bytedance.ttgame.module.fileupload.api.Callback

internal class UploadResultCallback(private val fileType: String?, private val path: String, private val scene: String?, private val params: Map<String, String>, private val callback: Callback): UploadCallback {

    override fun onSuccess() {
        Handler(Looper.getMainLooper()).post {
            callback.onResult(true)
        }
    }

    override fun onFailure(msg: String?) {
        Handler(Looper.getMainLooper()).post {
            callback.onResult(false)
        }
    }
}
