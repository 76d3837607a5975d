package com.bytedance.ttgame.module.gameinfo

import app.main.SubModuleContext
import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.module.gameinfo.api.IGameInfoService

internal class Lifecycle : ModuleLifecycle {

    override fun onRelease(subModuleContext: SubModuleContext) {
        moduleContext = subModuleContext
        // The registered service must be a GameInfoService, or the cast throws; releasing only
        // clears its stored callbacks.
        (ModuleManager.getService(IGameInfoService::class.java) as GameInfoService).onRelease()
    }

    companion object {
        @JvmField
        var moduleContext: SubModuleContext? = null
    }
}
