/*
 * Combined payload of servers and roles; either list may be null.
 */
package com.bytedance.ttgame.module.gameinfo.api

data class ServerRoleList(val servers: List<ServerInfo>?, val roles: List<RoleList.RoleInfo>?)
