package app.main

/**
 * The outcome ResultCallback.onResult receives once an operation completes.
 */
class CallbackResult(val isSuccess: Boolean, val errMsg: String?)
