package com.bytedance.ttgame.module.crash.impl

import app.main.CrashCallback
import app.main.CrashLogger
import app.main.ProcessType

/** Tells the monitors that a crash of the given kind was caught and reported. */
class CrashStateProvider : CrashCallback {
    override fun onCrash(type: ProcessType, stack: String?) {
        // stack may be null, which the template prints as "null".
        CrashLogger.logW("CrashStateProvider", "$type crash: $stack")
    }
}
