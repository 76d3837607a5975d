/*
 * Body of the gift exchange POST. Gson writes each property under its @SerializedName key, so
 * renaming a Kotlin property leaves the wire name unchanged. The last four values may be null.
 */
package com.bytedance.ttgame.module.cdkey

import com.google.gson.annotations.SerializedName

data class GiftExchangeRequest(
    @SerializedName("activity_id") val activityId: String,
    @SerializedName("process_id") val processId: String,
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("device_id") val deviceId: String?,
    @SerializedName("server_id") val serverId: String?,
    @SerializedName("role_id") val roleId: String?,
    @SerializedName("from_source") val fromSource: String?
)
