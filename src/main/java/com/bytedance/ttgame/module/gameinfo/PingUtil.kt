package com.bytedance.ttgame.module.gameinfo

import java.util.concurrent.TimeUnit

object PingUtil {
    /**
     * Captures the middle value of the min/avg/max summary, e.g. 23.7 from "= 12.1/23.7/40.2/3.3
     * ms".
     */
    private val AVG = Regex("= [\\d.]+/([\\d.]+)/")

    /**
     * Runs the system ping; answers the average round trip in ms as text ("23.7"), or "" when
     * the host did not answer in time.
     */
    fun pingNative(domain: String, count: Int, timeout: Int): String {
        return try {
            // ping -W takes whole seconds. A timeout of 2500 ms gives 2, and anything under 2000
            // ms gives 1.
            val seconds = maxOf(1, timeout / 1000)
            val process = ProcessBuilder("ping", "-c", count.toString(), "-W", seconds.toString(), domain)
                .redirectErrorStream(true).start()
            // Allows every ping its full wait plus one second. For example, 3 pings at 2 s wait at
            // most 7 s.
            if (!process.waitFor(seconds.toLong() * count + 1, TimeUnit.SECONDS)) {
                process.destroy()
                return ""
            }
            AVG.find(process.inputStream.bufferedReader().readText())?.groupValues?.get(1) ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
