package com.bytedance.ttgame.sdk.module.core.internal.monitor

import app.main.MonitorConfig
import timber.log.Timber

/**
 * Notes in the SDK log when the app monitor starts with its config.
 */
class ConfigListener : MonitorConfig.Listener {
    override fun onStart(config: MonitorConfig) {
        // Only the ids are logged, under the tag MonitorManager uses.
        Timber.tag(MonitorManager.TAG).i("monitor started, aid=%s, did=%s", config.appId, config.deviceId)
    }
}
