/*
 * Runnable that builds one game-process crash report from the given fields, adds the caller's
 * filters and custom params, and uploads the resulting JSON. CrashService posts it to the crash
 * handler thread.
 */
package com.bytedance.ttgame.module.crash.impl

import android.content.Context
import app.main.CrashContext
import app.main.CrashData
import app.main.CrashDataAssembler
import app.main.CrashLogger
import app.main.CrashUploader
import app.main.ProcessType

class CrashReportTask(
    private val name: String?,
    private val crash: String?,
    private val content: String?,
    private val filters: Map<String, String>?,
    private val customParams: Map<String, String>?
) : Runnable {

    override fun run() {
        // Any Throwable from building or uploading is logged and swallowed, so it never reaches
        // the handler thread. Null filter or param maps are simply skipped.
        try {
            val context: Context? = CrashContext.getApplicationContext()
            val data = CrashData.create(context, name, crash, content)
            val crashBuilder = CrashDataAssembler.getInstance().assemble(ProcessType.GAME, data)
            //自定义filter信息
            filters?.forEach { (key, value) ->
                crashBuilder.addFilter(key, value)
            }
            customParams?.forEach { (key, value) ->
                crashBuilder.addCustomParam(key, value)
            }

            CrashUploader.getInstance().upload(crashBuilder.getJson())
        } catch (e: Throwable) {
            CrashLogger.e(e)
        }
    }

}
