/*
 * Gives one background HandlerThread named sdk_work, started on first use; work posted to it runs
 * there in order.
 */
package app.main

import android.os.Handler
import android.os.HandlerThread

object ThreadUtils {
    private val handler: Handler by lazy {
        val thread = HandlerThread("sdk_work")
        thread.start()
        Handler(thread.looper)
    }

    @JvmStatic
    fun getWorkHandler(): Handler = handler
}
