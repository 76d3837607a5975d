/*
 * Shows or hides the floating view by handing each call, with the given context, to the shared
 * FloatingHelper instance.
 */
package com.bytedance.ttgame.module.floating

import android.content.Context
import app.main.FloatingHelper
import com.bytedance.ttgame.module.floating.api.IFloatingService

open class FloatingService : IFloatingService {

    override fun showFloatingView(context: Context) {

        FloatingHelper.instance.showView(context)
    }

    override fun hideFloatingView(context: Context) {

        FloatingHelper.instance.hideView(context)
    }

}
