/*
 * Asynchronous code and gift redemption that reports through a callback, which may be null. A code
 * failure hands back the whole result, while a gift failure gives only a code and a message.
 */
package com.bytedance.ttgame.module.cdkey.api

interface ICDKeyService {

    fun cdkeyExchange(cdKeyInfo: CDKeyInfo, callback: CDKeyExchangeCallback?)

    fun gmGiftExchange(param: GMUserInfo, callback: ExchangeCallback?)

    interface CDKeyExchangeCallback {
        fun onSuccess(result: CDkeyExchangeResult)

        fun onFail(result: CDkeyExchangeResult)
    }

    interface ExchangeCallback {
        fun onSuccess(data: GMGiftExchangeResult.Data)

        fun onFailed(code: Int, message: String)
    }
}
