/*
 * Retrofit GET endpoints for the player's roles, for the servers of a game version, or for both at
 * once. Each answer is wrapped in GameInfoResponse with the matching payload type.
 */
package com.bytedance.ttgame.module.gameinfo

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.gameinfo.api.RoleList
import com.bytedance.ttgame.module.gameinfo.api.ServerList
import com.bytedance.ttgame.module.gameinfo.api.ServerRoleList

interface Request {

    @GET("/gsdk/game_info/role_list")
    fun getRoleList(@Query("open_id") openId: String?): Call<GameInfoResponse<RoleList>>

    @GET("/gsdk/game_info/server_list")
    fun getServerList(@Query("game_version") gameVersion: String?, @Query("open_id") openId: String?): Call<GameInfoResponse<ServerList>>

    /**
     * Combines the two calls above into a single round trip.
     */
    @GET("/gsdk/game_info/server_role_list")
    fun getServerAndRoleList(@Query("game_version") gameVersion: String?, @Query("open_id") openId: String?): Call<GameInfoResponse<ServerRoleList>>
}
