package app.main

import android.os.Handler
import android.os.HandlerThread

/**
 * The one background thread on which crash reports are assembled and uploaded.
 */
object CrashHandlerThread {
    /**
     * Started on first use and never quit. Everything posted to it runs one at a time, in order.
     */
    private val looperHandler: Handler by lazy {
        val thread = HandlerThread("crash_handler")
        thread.start()
        Handler(thread.looper)
    }

    @JvmStatic
    fun getHandler(): Handler = looperHandler
}
