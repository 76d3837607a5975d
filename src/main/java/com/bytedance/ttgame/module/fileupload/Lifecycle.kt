/*
 * Keeps the SubModuleContext passed at module init in a static field readable from Java; it stays
 * null until onInit runs.
 */
package com.bytedance.ttgame.module.fileupload

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

internal class Lifecycle : ModuleLifecycle {

    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
