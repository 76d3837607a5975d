package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle

/**
 * One loaded sub-module. init runs its Lifecycle.onInit once, however often it is called.
 */
class SubModule(val name: ModuleName, private val lifecycle: ModuleLifecycle) {
    private var initialized = false

    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        initialized = true
        lifecycle.onInit(contextSource())
    }

    companion object {
        internal var contextSource: () -> SubModuleContext = { throw IllegalStateException("SDK core not started") }
    }
}
