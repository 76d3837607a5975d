/*
 * Turns the gift exchange Retrofit result into ExchangeCallback calls. Success needs a successful
 * response, body code 0 and non-null data.process; every other outcome calls onFailed with a code.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.RetrofitCallback
import app.main.RetrofitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService

class GMGiftExchangeResponseHandler(private val callback: ICDKeyService.ExchangeCallback?) :
    RetrofitCallback<GMGiftExchangeResult>{
    override fun onResponse(
            call: Call<GMGiftExchangeResult>?,
            response: RetrofitResponse<GMGiftExchangeResult>?
    ) {
        if (response == null
                || response.isSuccessful.not()
                || response.body().code != 0) {
            // The server code and message are passed through; with no body the code is -20003 and
            // the message is empty.
            callback?.onFailed(response?.body()?.code?:-20003, response?.body()?.message?:"")
            return
        }
        val data = response.body().data
        // Code 0 without data or without process counts as a server data error, -20002.
        if (data?.process == null) {
            callback?.onFailed(-20002, "服务端返回数据异常")
            return
        }
        callback?.onSuccess(data)
    }

    override fun onFailure(call: Call<GMGiftExchangeResult>?, e: Throwable?) {
        // Transport errors share -20003 with bodyless responses; the message is the throwable's
        // toString, or "null" when e is null.
        callback?.onFailed(-20003, e.toString())
    }
}
