/*
 * Module startup hook that only stores the sub-module context in a static field, readable from
 * anywhere once onInit has run.
 */
package com.bytedance.ttgame.module.cdkey

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

}
