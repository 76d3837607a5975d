package app.main

import android.content.Context

import com.bytedance.ttgame.core.SdkConfig

/**
 * 子模块上下文.
 *
 * 持有 appContext 与 sdkConfig。
 */
data class SubModuleContext(
    val appContext: Context,
    val sdkConfig: SdkConfig
)
