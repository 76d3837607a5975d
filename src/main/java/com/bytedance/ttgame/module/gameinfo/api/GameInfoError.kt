/*
 * Failure passed to game info callbacks; either field may be null.
 */
package com.bytedance.ttgame.module.gameinfo.api

data class GameInfoError(val code: Int?, val message: String?)
