/*
 * Mutable holder of the code, role id and server id for a redemption.
 */
package com.bytedance.ttgame.module.cdkey.api

data class CDKeyInfo(var cdkey: String?, var role_id: String?, var server_id: String?)
