/*
 * Keeps the SubModuleContext passed at module init in a static field for the floating module; it
 * stays null until onInit runs.
 */
package com.bytedance.ttgame.module.floating

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
