/*
 * A single-method crash listener, given the crash kind and stack text; usable as a lambda.
 */
package app.main

fun interface CrashCallback {
    fun onCrash(type: ProcessType, stack: String?)
}
