/*
 * Role list payload; each role carries an id, a name, a server id and a level.
 */
package com.bytedance.ttgame.module.gameinfo.api

data class RoleList(val roles: List<RoleInfo>?) {
    data class RoleInfo(val roleId: String?, val roleName: String?, val serverId: String?, val level: Int)
}
