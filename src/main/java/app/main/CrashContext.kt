/*
 * Keeps the application context for crash code; getApplicationContext returns null until
 * setApplicationContext runs.
 */
package app.main

import android.content.Context

object CrashContext {
    private var appContext: Context? = null

    fun setApplicationContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    fun getApplicationContext(): Context? = appContext
}
