package app.main

/**
 * Receives a CallbackResult once an operation completes.
 */
interface ResultCallback {
    fun onResult(result: CallbackResult)
}
