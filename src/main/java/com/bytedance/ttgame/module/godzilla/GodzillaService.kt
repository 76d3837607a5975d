/*
 * start fetches settings, builds a crash listener and wraps the default uncaught-exception
 * handler. For each uncaught exception, the wrapper looks for the first portrait whose filled
 * fields all agree with the process, thread, exception, app versions and stack. A match goes to
 * the listener, and anything else goes to the earlier handler.
 */
package com.bytedance.ttgame.module.godzilla

import android.app.Application
import android.os.Build
import app.main.ConfigFetcherHelper
import app.main.CrashCatchListener
import app.main.CrashPortrait
import com.bytedance.ttgame.module.godzilla.api.IGodzillaService

/**
 * Crash protection: a crash that matches one of the fetched crash portraits is reported and
 * swallowed; any other goes on to the handler installed before.
 */
class GodzillaService : IGodzillaService {

    override fun start() {
        ConfigFetcherHelper.fetchSettings()
        val listener: CrashCatchListener = ConfigFetcherHelper.CrashListener()
        // Captured before it is replaced so that unmatched crashes still reach it. If no handler
        // was set, the safe call means an unmatched crash goes nowhere.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val portrait = listener.portraits.firstOrNull { matches(it, thread, e, listener) }
            if (portrait != null) listener.onCrashCaught(portrait) else previous?.uncaughtException(thread, e)
        }
    }

    /** Empty text and 0 in a portrait match anything. */
    private fun matches(p: CrashPortrait, thread: Thread, e: Throwable, listener: CrashCatchListener): Boolean =
        same(p.processName, Application.getProcessName())
            && same(p.threadName, thread.name)
            && same(p.throwableClassName, e.javaClass.name)
            && (p.message.isNullOrEmpty() || e.message?.contains(p.message!!) == true)
            && same(p.appVersion, listener.versionName)
            && (p.updateVersion == 0 || p.updateVersion == listener.updateVersion)
            && (p.osVersion == 0 || p.osVersion == Build.VERSION.SDK_INT)
            && ((p.className.isNullOrEmpty() && p.methodName.isNullOrEmpty())
                || e.stackTrace.any { same(p.className, it.className) && same(p.methodName, it.methodName) })

    /**
     * Every text field uses this test except message, which is a substring test instead: a
     * portrait message "timeout" matches "read timeout after 5s".
     */
    private fun same(expected: String?, actual: String?) = expected.isNullOrEmpty() || expected == actual
}
