/*
 * Server entry with a ping address; the mutable time defaults to 0.
 */
package com.bytedance.ttgame.module.gameinfo.api

data class ServerInfo(var serverId: String?, var serverName: String?, var pingAddr: String, var time: Int = 0)
