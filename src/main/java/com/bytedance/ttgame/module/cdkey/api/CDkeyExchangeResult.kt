/*
 * Server answer to a code exchange: a status code and an optional message.
 */
package com.bytedance.ttgame.module.cdkey.api

data class CDkeyExchangeResult(val code: Int, val message: String?)
