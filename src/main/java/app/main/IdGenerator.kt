package app.main

import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

/** Ids unique within the process, starting at a random point so runs do not repeat them. */
object IdGenerator {
    /**
     * Starts below 2^40, leaving more than 2^62 further ids before the counter overflows.
     */
    private val next = AtomicLong(Random.nextLong(1L shl 40))

    @JvmStatic
    fun nextId(): Long = next.incrementAndGet()
}
