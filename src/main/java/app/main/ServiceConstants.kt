/*
 * Holds private constants for a service's timeout, retry count and name.
 */
package app.main

object ServiceConstants {
    private const val TIMEOUT_MS = 1000
    private const val RETRY_COUNT = 1
    private const val SERVICE_NAME = "GameInfoService"
}
