/*
 * Single-method callback, usable as a lambda, that reports only whether an upload succeeded.
 */
package com.bytedance.ttgame.module.fileupload.api

fun interface Callback {
    fun onResult(success: Boolean)
}
