/*
 * Plants one Timber tree that appends each logged line to a file under the app's files directory,
 * stamped with local time, numeric priority and tag. Because init is synchronized and returns once
 * a tree exists, repeated calls plant nothing more.
 */
package com.bytedance.ttgame.sdk.module.core.internal.alog

import android.content.Context
import timber.log.Timber
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the SDK's log lines in files/alog/gsdk.log as well.
 */
object LogManager {
    private var tree: Timber.Tree? = null

    @Synchronized
    fun init(context: Context) {
        if (tree != null) {
            return
        }
        val file = File(File(context.filesDir, "alog").apply { mkdirs() }, "gsdk.log")
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                // Locking on the file keeps lines from different threads from interleaving, and
                // the shared formatter is only used inside this lock.
                synchronized(file) {
                    FileWriter(file, true).use { it.write("${time.format(Date())} $priority/$tag: $message\n") }
                }
            }
        }.also { Timber.plant(it) }
    }
}
