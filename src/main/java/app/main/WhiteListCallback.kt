/*
 * Handles the result of the bridge whitelist request. A successful response with data replaces the
 * in-memory list in DomainUtil, logs its entries and saves the list to shared preferences. An
 * unsuccessful response, or a transport failure, is reported to monitoring unless the callback was
 * created with suppressErrors set to true.
 */
package app.main

import com.bytedance.retrofit2.Call
import com.bytedance.ttgame.module.bridge.model.WhiteListInfo
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

import timber.log.Timber

internal class WhiteListCallback(private val suppressErrors: Boolean) : RetrofitCallback<WhiteListInfo> {

    override fun onResponse(call: Call<WhiteListInfo>, response: RetrofitResponse<WhiteListInfo>) {
        if (response.isSuccessful) {
            // A successful response with no body, or with no data, leaves the current whitelist
            // unchanged.
            val data = response.body()?.data ?: return
            try {
                DomainUtil.sWhiteList = data.list
                val sb = StringBuilder()
                val size = DomainUtil.sWhiteList.size
                for (i in 0 until size) {
                    sb.append(DomainUtil.sWhiteList[i])
                }
                Timber.tag("gsdk_webview").d("getWhitelist is$sb")
                SharedPrefsUtils.save(
                    "bridge_white_list",
                    data.list,
                    SdkCoreData.getInstance().getAppContext()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (!suppressErrors) {
            try {
                if (response.body() != null) {
                    // The body's code is passed both as the monitoring code and as the status; an
                    // error response without a body is not reported.
                    WhiteListManager.reportFailure(
                        response.body()!!.code,
                        response.body()!!.message,
                        response.body()!!.code,
                        call.request()?.url
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onFailure(call: Call<WhiteListInfo>, t: Throwable) {
        if (!suppressErrors) {
            // A transport failure is reported with 1 as both code and status, together with the
            // exception message and the request URL.
            WhiteListManager.reportFailure(1, t.message, 1, call.request()?.url)
        }
    }
}
