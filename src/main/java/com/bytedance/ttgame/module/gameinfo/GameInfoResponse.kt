/*
 * Generic server envelope holding a status code, a message and a typed payload, any of which may
 * be null.
 */
package com.bytedance.ttgame.module.gameinfo

data class GameInfoResponse<T>(val code: Int?, val message: String?, val data: T?)
