package app.main

import com.bytedance.ttgame.framework.module.spi.ModuleLifecycle
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData

/**
 * One loaded sub-module. init runs its Lifecycle.onInit once, however often it is called.
 */
class SubModule(val name: ModuleName, private val lifecycle: ModuleLifecycle) {
    private var initialized = false

    /**
     * Synchronized, so two threads calling at once still run onInit only once.
     */
    @Synchronized
    fun init() {
        if (initialized) {
            return
        }
        // Set before onInit, so an onInit that throws is not retried.
        initialized = true
        lifecycle.onInit(SubModuleContext(SdkCoreData.appContext, SdkCoreData.getInstance().config))
    }
}
