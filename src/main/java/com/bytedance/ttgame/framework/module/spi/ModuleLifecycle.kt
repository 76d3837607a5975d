/*
 * Optional init and release hooks for a sub-module; both do nothing by default.
 */
package com.bytedance.ttgame.framework.module.spi

import app.main.SubModuleContext

interface ModuleLifecycle {
    fun onInit(subModuleContext: SubModuleContext) {}

    fun onRelease(subModuleContext: SubModuleContext) {}
}
