/*
 * Gift exchange parameters; every field defaults to null, so callers set only what they have.
 */
package com.bytedance.ttgame.module.cdkey.api

data class GMUserInfo(
    var fromH5: Boolean? = null,
    var activityId: String? = null,
    var processId: String? = null,
    var serverId: String? = null,
    var roleID: String? = null,
    var fromSource: String? = null
)
