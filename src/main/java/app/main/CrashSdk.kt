/*
 * Crash client state shared by every caller. init records the context and SdkInfoSource and may
 * chain an uncaught-exception handler in front of the previous one. reportCrash queues a GAME
 * report on CrashHandlerThread. CrashUploader uploads each report to the URL that configManager
 * stored for its kind. Without a stored URL the upload returns false, so the URLs must be set
 * before crashes occur.
 */
package app.main

import android.content.Context
import android.os.SystemClock
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The crash client: keeps what reports carry (tags, extra info, script stack, sdk ids), catches
 * uncaught Java crashes and uploads reports through CrashUploader.
 */
object CrashSdk {
    /**
     * A crash 4 s after init counts as LAUNCH; one 12 s after init counts as JAVA.
     */
    private const val LAUNCH_WINDOW_MS = 10_000L

    internal val tags = ConcurrentHashMap<String, String>()
    /**
     * Copy-on-write lets the assembler iterate while other threads register sources.
     */
    internal val attachSources = CopyOnWriteArrayList<Pair<ExtraInfoSource, ProcessType>>()
    internal val sdks = ConcurrentHashMap<Int, String>()
    /**
     * Only the most recently registered script callback is kept.
     */
    internal var scriptCallback: ScriptCrashInfoCallback? = null
    internal var sdkInfo: SdkInfoSource? = null
    internal val uploadUrls = ConcurrentHashMap<ProcessType, String>()
    private val crashCallbacks = CopyOnWriteArrayList<CrashCallback>()
    private var initTime = 0L

    private val configManager = object : IConfigManager {
        override fun setJavaCrashUploadUrl(url: String) {
            uploadUrls[ProcessType.JAVA] = url
        }

        override fun setLaunchCrashUploadUrl(url: String) {
            uploadUrls[ProcessType.LAUNCH] = url
        }

        override fun setNativeCrashUploadUrl(url: String) {
            uploadUrls[ProcessType.NATIVE] = url
        }
    }

    fun getConfigManager(): IConfigManager = configManager

    fun addTags(tagMap: Map<String, String>) {
        tags.putAll(tagMap)
    }

    fun registerAttachUserData(source: ExtraInfoSource, type: ProcessType) {
        attachSources.add(source to type)
    }

    fun registerScriptCallback(callback: ScriptCrashInfoCallback) {
        scriptCallback = callback
    }

    fun registerCrashCallback(callback: CrashCallback) {
        crashCallbacks.add(callback)
    }

    fun registerSdk(aid: Int, version: String) {
        sdks[aid] = version
    }

    /**
     * Crashes in the first seconds after init count as launch crashes when [launchCrash] is on.
     * Native crashes cannot be caught from the JVM, so [nativeCrash] only sets the upload kind.
     */
    fun init(context: Context, info: SdkInfoSource, javaCrash: Boolean, launchCrash: Boolean, nativeCrash: Boolean) {
        CrashContext.setApplicationContext(context)
        sdkInfo = info
        // Uptime excludes deep sleep, and the launch window is measured from this point.
        initTime = SystemClock.uptimeMillis()
        // With both flags off, no handler is installed, but the context and sdkInfo are already
        // set, so reportCrash still works.
        if (!javaCrash && !launchCrash) return
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            val type = if (launchCrash && SystemClock.uptimeMillis() - initTime < LAUNCH_WINDOW_MS) ProcessType.LAUNCH else ProcessType.JAVA
            // A crash after the window with javaCrash off is not uploaded, but it still reaches
            // the previous handler.
            if (type == ProcessType.LAUNCH || javaCrash) {
                val stack = Log.getStackTraceString(e)
                // Assembly and upload run on the crashing thread and finish before the handler
                // returns. Callbacks are called only after the upload.
                CrashUploader.upload(CrashDataAssembler.assemble(type, CrashData.create(context, e.javaClass.name, e.message, stack)).getJson())
                crashCallbacks.forEach { it.onCrash(type, stack) }
            }
            // The crash is always passed on to the previous handler, so the app's existing
            // handling follows.
            previous?.uncaughtException(thread, e)
        }
    }

    fun reportCrash(name: String?, reason: String?, stack: String?) {
        // Data is built before posting, so the crash time is the moment of the call, not of the
        // upload.
        val data = CrashData.create(CrashContext.getApplicationContext(), name, reason, stack)
        CrashHandlerThread.getHandler().post {
            CrashUploader.upload(CrashDataAssembler.assemble(ProcessType.GAME, data).getJson())
        }
    }
}
