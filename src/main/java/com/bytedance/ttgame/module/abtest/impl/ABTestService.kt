/*
 * Keeps the Context passed to init, and context stays null until init has been called.
 */
package com.bytedance.ttgame.module.abtest.impl

import android.content.Context
import com.bytedance.ttgame.module.abtest.api.IABTestService

class ABTestService : IABTestService {
    var context: Context? = null

    fun init(context: Context) {
        this.context = context
    }
}
