package app.main

/** A known crash, described by where and how it happens. */
data class CrashPortrait(
    var processName: String? = null,
    var className: String? = null,
    var methodName: String? = null,
    var threadName: String? = null,
    var appVersion: String? = null,
    var updateVersion: Int = 0,
    var message: String? = null,
    var throwableClassName: String? = null,
    var osVersion: Int = 0,
)
