/*
 * Supplies identity and request data to a reporting source: the user id from the game config, the
 * device id from the registration manager, the network common parameters and the current session
 * value. Blocked keys and counters are reported as absent.
 */
package app.main

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.ss.android.common.applog.NetUtil

import timber.log.Timber

/**
 * SDK 用户信息提供者：uid、did、公共参数与 session。
 */
class SdkInfoProvider : SdkInfoSource {

    override fun getBlockedKeys(): List<String>? = null

    override fun getCounters(): Map<String, Int>? = null

    override fun getUserId(): Long {
        var uid = 0L
        try {
            // A unique id that does not parse as a decimal long, such as "abc", is logged, and the
            // method returns 0.
            uid = GameSdkConfig.getUniqueId().toLong()
        } catch (e: NumberFormatException) {
            Timber.e("npth get uid error: ${e.message}")
        }
        return uid
    }

    override fun getDeviceId(): String {
        return DeviceRegisterManager.getDeviceId()
    }

    override fun getCommonParams(): Map<String, Any> {
        val commonParams: MutableMap<String, Any> = HashMap()
        NetUtil.putCommonParams(commonParams, true)
        // Returns a new map, so callers cannot change the one that putCommonParams filled.
        return HashMap(commonParams)
    }

    override fun getSessionValue(): String? {
        return SdkCoreData.getInstance().getSessionValue()
    }
}
