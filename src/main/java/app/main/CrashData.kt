package app.main

import android.content.Context

/**
 * One crash: its name, reason and stack, when and where (process, package) it happened.
 */
class CrashData(
    val name: String?,
    val reason: String?,
    val stack: String?,
    val packageName: String?,
    val processName: String?,
    val time: Long
) {
    companion object {
        /**
         * getProcessName needs API 28. The time is wall-clock milliseconds taken when create runs.
         */
        fun create(context: Context?, name: String?, reason: String?, stack: String?): CrashData =
            CrashData(name, reason, stack, context?.packageName, android.app.Application.getProcessName(), System.currentTimeMillis())
    }
}
