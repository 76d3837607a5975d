/*
 * Shows or hides a floating view in the given context.
 */
package com.bytedance.ttgame.module.floating.api

import android.content.Context

interface IFloatingService {
    fun showFloatingView(context: Context)

    fun hideFloatingView(context: Context)
}
