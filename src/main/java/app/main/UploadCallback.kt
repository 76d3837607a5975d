/*
 * Upload outcome: success, or failure with an optional message.
 */
package app.main

interface UploadCallback {
    fun onSuccess()

    fun onFailure(msg: String?)
}
