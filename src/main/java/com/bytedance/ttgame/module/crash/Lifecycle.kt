/*
 * Module entry point: onInit saves the sub-module context in a static field, then starts the crash
 * service with the app context.
 */
package com.bytedance.ttgame.module.crash

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.crash.api.ICrashService
import com.bytedance.ttgame.module.crash.impl.CrashService

class Lifecycle : ModuleLifecycle {

    companion object {
        /**
         * 当前模块的依赖上下文
         */
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    /**
     * The cast assumes the registered ICrashService is a CrashService; any other implementation
     * throws ClassCastException here.
     */
    override fun onInit(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        (ModuleManager.getService(ICrashService::class.java) as CrashService).init(subModuleContext.appContext)
    }
}
