/*
 * Adapts the script callback to the SDK's script crash hook. It reads reason, name and stack from
 * the callback on each call and serializes them into a JSON object with Gson.
 */
package com.bytedance.ttgame.module.crash.impl

import android.text.TextUtils
import app.main.ScriptCrashInfoCallback
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.google.gson.Gson

class ScriptStackProvider(private val callback: ICrashService.IScriptCallback) : ScriptCrashInfoCallback {
    override fun getCrashJson(): String {
        val reason = callback.crashReason;
        val crashName = callback.crashName
        val crashStack = callback.crashStack
        // Null or empty values become "", so all three keys are always present as strings. For
        // example, a null crashStack gives "crash_data":"".
        val data = mapOf("crash_reason" to (if (TextUtils.isEmpty(reason)) "" else reason),
            "crash_name" to (if (TextUtils.isEmpty(crashName)) "" else crashName),
            "crash_data" to (if (TextUtils.isEmpty(crashStack)) "" else crashStack),)
        return Gson().toJson(data)
    }
}
