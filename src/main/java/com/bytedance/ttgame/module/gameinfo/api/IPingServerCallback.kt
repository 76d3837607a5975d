/*
 * Fun interface that receives a server, an error and whether pinging has finished.
 */
package com.bytedance.ttgame.module.gameinfo.api

fun interface IPingServerCallback {
    fun onUpdatePing(serverInfo: ServerInfo, error: GameInfoError, isFinished: Boolean)
}
