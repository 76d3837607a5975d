/*
 * Gift exchange answer; any field may be absent, including the nested process value.
 */
package com.bytedance.ttgame.module.cdkey.api

data class GMGiftExchangeResult(val code: Int?, val message: String?, val data: Data?) {
    data class Data(val process: String?)
}
