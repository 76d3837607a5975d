/*
 * Hooks that attach extra parameters, tags and a scene to crash reports, file a custom crash, and
 * register a source of script crash details.
 */
package com.bytedance.ttgame.module.crash.api

interface ICrashService {

    fun addCustomParams(extraParams: Map<String, String>)

    fun addTags(tagMap: Map<String, String>)

    fun addSceneTag(sence: String)

    fun reportCrash(reason: String?, name: String?, stackTrace: String?)

    /**
     * The argument order differs from the three-argument overload: here name comes before reason.
     */
    fun reportCrash(name: String?, reason: String?, stacktrace: String?, filters: Map<String, String>?, customParams: Map<String, String>?)

    fun setScriptStackCallback(callback: IScriptCallback)

    interface IScriptCallback {
        val crashReason: String?
        val crashName: String?
        val crashStack: String?
    }
}
