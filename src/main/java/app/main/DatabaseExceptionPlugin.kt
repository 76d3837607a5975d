package app.main

import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import com.bytedance.ttgame.framework.module.network.AppExecutors

class DatabaseExceptionPlugin(
    private val listener: DatabaseErrorListener?
) : ExceptionPlugin() {

    override fun getName(): String = "DatabaseExceptionPlugin"

    interface DatabaseErrorListener {
        fun onDatabaseError(thread: Thread?, throwable: Throwable?)
    }

    /**
     * Returning true claims the exception as handled. Only SQLite storage errors raised off the
     * main thread qualify.
     */
    override fun handleException(thread: Thread, throwable: Throwable): Boolean {
        // Only SQLite exceptions are handled
        if (throwable !is SQLiteException) {
            return false
        }

        // Errors on the main thread are not handled
        if ("main" == thread.name) {
            return false
        }

        // Skip while DeviceInfo reports a positive value
        if (DeviceInfo.getSkipValue() > 0) {
            return false
        }

        // Only full-disk, can't-open and disk I/O errors are handled
        val isIOError = throwable is SQLiteFullException ||
                throwable is SQLiteCantOpenDatabaseException ||
                throwable is SQLiteDiskIOException

        // Without a listener, an I/O error is still reported as handled, and other SQLite errors
        // are not.
        if (!isIOError || listener == null) {
            return isIOError
        }

        // Trigger the listener on the main thread
        AppExecutors.getInstance().mainThread().execute {
            listener.onDatabaseError(thread, throwable)
        }

        return true
    }

    override fun isEnabled(): Boolean = true
}
