package app.main

/**
 * Upload URLs of the crash client, one per crash kind.
 */
interface IConfigManager {
    /**
     * Game crashes have no URL of their own and are sent to the Java one.
     */
    fun setJavaCrashUploadUrl(url: String)

    fun setLaunchCrashUploadUrl(url: String)

    fun setNativeCrashUploadUrl(url: String)
}
