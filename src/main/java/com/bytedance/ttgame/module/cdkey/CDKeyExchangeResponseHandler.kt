/*
 * Maps the Retrofit result of the CD key exchange onto the exchange callback. Only a successful
 * response whose body code is 0 reaches onSuccess, and everything else goes to onFail.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.RetrofitCallback
import app.main.RetrofitResponse
import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService

class CDKeyExchangeResponseHandler(private val callback: ICDKeyService.CDKeyExchangeCallback?) :
    RetrofitCallback<CDkeyExchangeResult> {
    override fun onResponse(call: Call<CDkeyExchangeResult>?,
                            response: RetrofitResponse<CDkeyExchangeResult>?) {
        if (response == null
                || response.isSuccessful.not()
                || response.body().code != 0) {
            // The server body is passed on when present so its code and message reach the caller;
            // otherwise a result with code -1 is made here.
            callback?.onFail(response?.body() ?: CDkeyExchangeResult(-1, "failed"))
            return
        }
        callback?.onSuccess(response.body())
    }

    override fun onFailure(call: Call<CDkeyExchangeResult>, t: Throwable) {
        // Transport errors become code -1 with the exception message, or "failed" if the exception
        // has none.
        callback?.onFail(CDkeyExchangeResult(-1, t.message?:"failed"))
    }
}
