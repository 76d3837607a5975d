/*
 * Holds one ping result: a delay value and an error string.
 */
package app.main

data class PingData(
    val delay: Int,
    val error: String
)
