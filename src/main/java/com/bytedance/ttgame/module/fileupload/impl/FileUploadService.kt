/*
 * Uploads the single file at path with a new FileUploader per call, tagging it with the SDK app
 * id, the server device id, a type and a scene, and sending params as a JSON object. The outcome
 * reaches the caller through an UploadResultCallback built from the same values.
 */
package com.bytedance.ttgame.module.fileupload.impl

import app.main.FileUploader
import com.bytedance.ttgame.framework.module.util.isI18nFlavor
import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.module.fileupload.api.Callback
import com.bytedance.ttgame.module.fileupload.api.IFileUploadService
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import org.json.JSONObject

internal class FileUploadService : IFileUploadService {

    override fun uploadFileAtPath(_type: String?, _scene: String?, params: Map<String, String>, path: String, callback: Callback) {
        // Null or empty type and scene fall back to "gameLogFile" and "gameLog", and these
        // resolved values are the ones handed to the result callback.
        val type = if (_type.isNullOrEmpty()) "gameLogFile" else _type
        val scene = if (_scene.isNullOrEmpty()) "gameLog" else _scene
        val uploader = FileUploader()
        uploader.setI18n(isI18nFlavor())
        uploader.upload(SdkCoreData.getInstance().config.appId, AppLogContext.getInstance().getServerDeviceId(), type, listOf(path), scene, JSONObject(params), UploadResultCallback(type, path, scene, params, callback))
    }

}
