/*
 * Sends CD key and GM gift exchange requests through two Retrofit instances built when the service
 * is constructed. Each base URL comes from the SDK config: sandbox by region first, then BOE by
 * request type, else online by region. cdkeyExchange sends at once and hands the result to
 * CDKeyExchangeResponseHandler. gmGiftExchange first checks the H5 flag, activity id, process id
 * and access token, failing fast with error codes, and only then builds a GiftExchangeRequest for
 * GMGiftExchangeResponseHandler.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.utils.I18nUtils

class CDKeyService : ICDKeyService{


    var retrofit: IRetrofit

    init {
        // The base URL is fixed here, so later sandbox or BOE config changes do not reach this
        // instance; the !! throws if no IRetrofitService is registered.
        retrofit =  ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(createBaseUrl(BASE_URL_TYPE_CDKEY))
    }

    /**
     * Same as retrofit but with the gift URL type; only the BOE branch makes the two base URLs
     * differ.
     */
    val giftRetrofit = ModuleManager.getService(IRetrofitService::class.java)!!.createNewRetrofit(createBaseUrl(BASE_URL_TYPE_GIFT))

    private companion object {
        const val API_ONLINE_URL_CN = "https://api-cn.example"
        const val API_ONLINE_URL_US = "https://api-us.example"
        const val API_ONLINE_URL_SG = "https://api-sg.example"

        const val API_SANDBOX_URL_CN = "https://sandbox-cn.example"
        const val API_SANDBOX_URL_US = "https://sandbox-us.example"
        const val API_SANDBOX_URL_SG = "https://sandbox-sg.example"

        const val API_BOE_URL_CDKEY = "https://boe-cdkey.example"
        // gm gift
        const val API_BOE_URL_GIFT = "https://boe-gift.example"

        const val BASE_URL_TYPE_CDKEY = 1
        const val BASE_URL_TYPE_GIFT = 2
    }



    /**
     * Sandbox beats BOE, and BOE beats online. For example, with both mIsSandBox and mIsBoe true
     * on a non-CN flavor in the America region, either type gets API_SANDBOX_URL_US.
     */
    private fun createBaseUrl(type: Int): String{
        // A null config skips both the sandbox and BOE branches and falls through to the online
        // URL.
        if (SdkCoreData.getInstance().config != null
                && SdkCoreData.getInstance().config.mIsSandBox) {
            return if (isCnFlavor()) {
                API_SANDBOX_URL_CN
            } else if(I18nUtils.isAmerica()){
                API_SANDBOX_URL_US
            }else {
                API_SANDBOX_URL_SG
            }
        }
        if (SdkCoreData.getInstance().config != null
                && SdkCoreData.getInstance().config.mIsBoe) {
            when(type) {
                BASE_URL_TYPE_CDKEY -> return API_BOE_URL_CDKEY
                BASE_URL_TYPE_GIFT -> return API_BOE_URL_GIFT
                else -> return ""
            }

        }
        return if (isCnFlavor()) {
            API_ONLINE_URL_CN
        } else if(I18nUtils.isAmerica()){
            API_ONLINE_URL_US
        }else {
            API_ONLINE_URL_SG
        }
    }


    override fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: ICDKeyService.CDKeyExchangeCallback?) {

        // appId fills two parameters, and both are null when config is null; the access token is
        // read per call, unlike the base URL.
        retrofit.create(Request::class.java).cdkeyExchange(SdkCoreData.getInstance().config?.appId,
                SdkCoreData.getInstance().config?.appId,
                cdKeyInfo.cdkey,
                GameSdkConfig.getAccessToken(),
                cdKeyInfo.role_id,
                cdKeyInfo.server_id
        ).enqueue(CDKeyExchangeResponseHandler(callback))

    }

    override fun gmGiftExchange(param: GMUserInfo, callback: ICDKeyService.ExchangeCallback?) {

        // The test is == false, so any other value of fromH5 continues.
        if (param.fromH5 == false){
            // 端外场景
            callback?.onFailed(-20004, "当前无活动")
            return
        }

        // Copied to locals so the emptiness checks smart-cast them to non-null for
        // GiftExchangeRequest.
        val activityId = param.activityId
        if (activityId.isNullOrEmpty()){
            callback?.onFailed(-20000, "缺失activity_id")
            return
        }

        val processId = param.processId
        // Missing activity id and missing process id share code -20000; only the message tells
        // them apart.
        if (processId.isNullOrEmpty()){
            callback?.onFailed(-20000, "缺失process_id")
            return
        }

        // Checks run in a fixed order, so the first failing one decides the code: -20004, then
        // -20000, then -20001.
        val accessToken = GameSdkConfig.getAccessToken()
        if (accessToken.isNullOrEmpty()){
            callback?.onFailed(-20001, "缺失 access_token")
            return
        }

        // Device id, server id, role id and source are not checked and go into the request as they
        // are.
        val deviceId = AppLogContext.getInstance().serverDeviceId


        val gmGiftExchangeRequest = GiftExchangeRequest(
            activityId,
            processId,
            accessToken,
            deviceId,
            param.serverId,
            param.roleID,
            param.fromSource
        )

        // Uses giftRetrofit, so in BOE mode this goes to the gift host while cdkeyExchange goes to
        // the CD key host.
        giftRetrofit.create(Request::class.java).gmGiftExchange(
            SdkCoreData.getInstance().config?.appId,
            gmGiftExchangeRequest
        ).enqueue(GMGiftExchangeResponseHandler(callback))

    }

}
