/*
 * Polls for the end of SDK initialization and reports the outcome through the caller's callback.
 * start rejects a call while a check is already running, then launches a countdown timer that
 * checks on every tick whether a server device id has been assigned. The first tick that finds one
 * delivers success and cancels the timer; if the timer runs out, a network or timeout failure is
 * delivered instead. The shared sIsInitialized flag is set when the timer starts and cleared on
 * either outcome. Every outcome is also sent to monitoring through reportStatus.
 */
package app.main

import android.text.TextUtils

import com.bytedance.ttgame.core.SdkConfig
import com.bytedance.ttgame.core.SdkEngineCallback
import com.bytedance.ttgame.framework.module.callback.ICallback
import com.bytedance.ttgame.framework.module.util.CountDownTimer
import com.bytedance.ttgame.framework.module.util.isCnFlavor
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData
import com.bytedance.ttgame.sdk.module.core.internal.monitor.MonitorManager
import com.bytedance.ttgame.sdk.module.core.internal.monitor.SdkMonitorManager
import com.ss.android.common.applog.TeaAgent

import org.json.JSONObject

import timber.log.Timber

/**
 * 定时检查 SDK 初始化结果，超时则回调失败。
 */
class SdkInitHelper {

    companion object {

        const val TAG = "gsdk_init"
        private const val MONITOR_TAG = "game_debug_monitor"
        private const val STATUS_EVENT_NAME = "init_result_status"

        /**
         * Volatile, so that a value written by the timer callbacks is visible to a later start
         * call made on another thread.
         */
        @Volatile
        var sIsInitialized: Boolean = false

        /** 用户配置超时优先，未配置(0)则用 30 秒 */
        const val TIMEOUT_MS = 30 * 1000L
        /**
         * Time between device-id checks; with the default 30 s timeout, this gives at most 15
         * ticks.
         */
        const val TICK_INTERVAL_MS = 2000L

        fun start(
            sdkConfig: SdkConfig,
            callback: ICallback<SdkEngineCallback>?,
            isLocalConfig: Boolean
        ) {
            // A call that arrives while an earlier timer is still running fails at once with
            // -901004 and leaves that timer running.
            if (sIsInitialized) {
                val result = SdkEngineCallback()
                result.code = -901004
                result.message =
                    if (isCnFlavor()) "正在初始化中，请勿重复初始化" else "Initializing, please do not repeat initialization"
                Timber.tag(TAG).e("初始化失败,请勿重复初始化")
                callback?.onFailed(result)
                reportStatus(1, result.code)
                return
            }

            val timeoutMs = if (sdkConfig.gsdkInitTimeout.toInt() != 0) {
                sdkConfig.gsdkInitTimeout
            } else {
                TIMEOUT_MS
            }

            object : CountDownTimer(timeoutMs, TICK_INTERVAL_MS) {
                override fun onTick(millisUntilFinished: Long) {
                    // Until the server has assigned a device id, the tick does nothing and the
                    // countdown continues.
                    if (TextUtils.isEmpty(TeaAgent.getServerDeviceId())) {
                        return
                    }
                    Timber.tag(TAG).d("初始化已经成功,定时检查结束，返回初始化结果")
                    // With a local config, the device id goes straight into the success result;
                    // otherwise the result is delivered through SdkCoreData's initCallback.
                    if (isLocalConfig) {
                        callback?.onSuccess(
                            buildResult(0, TeaAgent.getServerDeviceId(), "")
                        )
                    } else {
                        SdkCoreData.getInstance().initCallback(callback)
                    }
                    // Stops further ticks once success has been delivered, and clearing the flag
                    // lets a later start begin a new check.
                    cancel()
                    sIsInitialized = false
                    reportStatus(0, 0)
                }

                override fun onFinish() {
                    val result = SdkEngineCallback()
                    // Failure codes: -901003 when no network is available, otherwise -901002 for a
                    // plain timeout.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        result.code = -901003
                        result.message = if (isCnFlavor()) "请检查您的网络连接，然后重试" else "Please check your network connection, please try again"
                        Timber.tag(TAG).e("请检查您的网络连接，然后重试")
                    } else {
                        result.code = -901002
                        result.message = if (isCnFlavor()) "初始化失败，超时请重试" else "init timeout"
                        Timber.tag(TAG).e("初始化失败,定时检查停止")
                    }
                    reportStatus(1, result.code)
                    sIsInitialized = false
                    // The failure result carries an empty device id together with the message
                    // chosen above.
                    callback?.onFailed(buildResult(result.code, "", result.message))
                }
            }.start()

            Timber.tag(TAG).d("初始化检查，计时器开始")
            // Marks a check as running; the guard at the top of start reads this flag.
            sIsInitialized = true
        }

        fun buildResult(code: Int, did: String, msg: String): SdkEngineCallback? {
            val result = SdkEngineCallback()
            result.code = code
            result.did = did
            result.message = msg
            return result
        }

        /**
         * status is 0 for success and 1 for failure. The same payload goes to two event monitors
         * and two common-log monitors, and any exception is swallowed so that reporting cannot
         * interrupt initialization.
         */
        fun reportStatus(status: Int, errorCode: Int) {
            try {
                val eventData = JSONObject()
                eventData.put("status", status)
                eventData.put("error_code", errorCode)
                Monitor.monitorEvent(
                    STATUS_EVENT_NAME, eventData,
                    JSONObject(), JSONObject()
                )
                SdkMonitorManager.monitorEvent(
                    STATUS_EVENT_NAME, eventData,
                    JSONObject(), JSONObject()
                )
                MonitorManager.monitorCommonLog(MONITOR_TAG, eventData)
                SdkMonitorManager.monitorCommonLog(MONITOR_TAG, eventData)
            } catch (_: Exception) {
            }
        }
    }
}
