/*
 * Module startup hook: on init it keeps the sub-module context in a static field, then initializes
 * the AB test service with the app context.
 */
package com.bytedance.ttgame.module.abtest

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.abtest.api.IABTestService
import com.bytedance.ttgame.module.abtest.impl.ABTestService
import kotlin.jvm.JvmField

class Lifecycle : ModuleLifecycle {

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }

    override fun onInit(subModuleContext: SubModuleContext) {
        // Set before the service init, so moduleContext is already available while
        // ABTestService.init runs; the cast throws if another IABTestService implementation is
        // registered.
        moduleContext = subModuleContext

        (ModuleManager.getService(IABTestService::class.java) as ABTestService).init(subModuleContext.appContext)
    }

}
