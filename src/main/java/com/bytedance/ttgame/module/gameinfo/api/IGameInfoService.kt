/*
 * Game info queries report through callbacks that may be null. pingServerList reports through
 * IPingServerCallback, while pingMethod returns its result synchronously as a String.
 */
package com.bytedance.ttgame.module.gameinfo.api

interface IGameInfoService {

    fun getRoleList(callback: GetGameInfoCallback<RoleList>?)

    fun getServerList(gameVersion: String?, callback: GetGameInfoCallback<ServerList>?)

    fun getServerAndRoleList(gameVersion: String?, callback: GetGameInfoCallback<ServerRoleList>?)

    fun pingServerList(serverList: MutableList<ServerInfo>?, callback: IPingServerCallback?)

    fun pingMethod(domain: String, count: Int, timeout: Int): String

    interface GetGameInfoCallback<T> {
        fun onSuccess(data: T?)

        fun onFail(error: GameInfoError)
    }
}
