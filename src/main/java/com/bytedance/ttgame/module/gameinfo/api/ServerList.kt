/*
 * Server list payload; the list itself may be null.
 */
package com.bytedance.ttgame.module.gameinfo.api

data class ServerList(val servers: List<ServerInfo>?)
