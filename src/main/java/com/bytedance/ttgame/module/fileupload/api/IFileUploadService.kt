/*
 * Uploads the file at a path with extra params and reports success through Callback.
 */
package com.bytedance.ttgame.module.fileupload.api

interface IFileUploadService {
    fun uploadFileAtPath(_type: String?, _scene: String?, params: Map<String, String>, path: String, callback: Callback)
}
