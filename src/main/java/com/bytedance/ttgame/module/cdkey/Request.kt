/*
 * Retrofit endpoints for redeeming codes: a form-encoded POST for a typed code and a JSON-body
 * POST for a gift exchange. Each returns a Call that does nothing until the caller executes or
 * enqueues it.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.Field
import com.bytedance.retrofit2.http.FormUrlEncoded
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult

interface Request {

    @FormUrlEncoded
    @POST("/gsdk/cdkey/exchange")
    fun cdkeyExchange(
        @Query("aid") aid: String?,
        @Field("app_id") appId: String?,
        @Field("cdkey") cdkey: String?,
        @Field("access_token") accessToken: String?,
        @Field("role_id") roleId: String?,
        @Field("server_id") serverId: String?
    ): Call<CDkeyExchangeResult>

    /**
     * The request object is serialized as the JSON body, and the app id goes out as the aid query
     * parameter.
     */
    @POST("/gsdk/gift/exchange")
    fun gmGiftExchange(@Query("aid") appId: String?, @Body request: GiftExchangeRequest): Call<GMGiftExchangeResult>
}
