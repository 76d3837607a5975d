/*
 * Looks up service implementations by stripping the package prefix from the interface name and
 * mapping it to an implementation class name. The implementation is created by reflection on first
 * request, and one instance per interface is cached. Sub-modules come from building a Lifecycle
 * class name for each ModuleName value and are kept in enum order. Service reads go lock-free
 * first and then lock on the cache, while module loading and module reads lock on the object
 * itself.
 */
package com.bytedance.ttgame.framework.module.spi

import app.main.ModuleName
import app.main.SubModule
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands out one instance per service interface, and the loaded sub-modules. Implementations and
 * module Lifecycles are found by class name; absent ones are skipped.
 */
object ModuleManager {
    private const val PKG = "com.bytedance.ttgame."

    private val serviceImpls = mapOf(
        "framework.module.network.IRetrofitService" to "framework.module.network.ttnet.RetrofitService",
        "module.abtest.api.IABTestService" to "module.abtest.impl.ABTestService",
        "module.cdkey.api.ICDKeyService" to "module.cdkey.CDKeyService",
        "module.crash.api.ICrashService" to "module.crash.impl.CrashService",
        "module.fileupload.api.IFileUploadService" to "module.fileupload.impl.FileUploadService",
        "module.floating.api.IFloatingService" to "module.floating.FloatingService",
        "module.gameinfo.api.IGameInfoService" to "module.gameinfo.GameInfoService",
        "module.godzilla.api.IGodzillaService" to "module.godzilla.GodzillaService",
        "module.monitor.api.IMonitorService" to "module.monitor.MonitorService",
        "module.secure.api.ISecureService" to "module.secure.SecureService",
        "module.netdiagnose.api.INetDiagnoseService" to "module.netdiagnose.NetDiagnoseService",
        "module.redpacket.api.IRedPacketService" to "module.redpacket.RedPacketService"
    )

    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val subModules = LinkedHashMap<ModuleName, SubModule>()

    fun <T> getService(clazz: Class<T>): T? {
        services[clazz]?.let { return clazz.cast(it) }
        // For example, IRetrofitService's name becomes
        // "framework.module.network.IRetrofitService", which maps to ttnet.RetrofitService.
        // Interfaces missing from the map, including those outside the prefix, return null.
        val implName = serviceImpls[clazz.name.removePrefix(PKG)] ?: return null
        synchronized(services) {
            services[clazz]?.let { return clazz.cast(it) }
            // If instantiation fails, null is returned and nothing is cached, so a later call
            // tries again.
            val impl = newInstance(PKG + implName) ?: return null
            // The map must be concurrent because the first read at the top of getService happens
            // outside the lock.
            services[clazz] = impl
            // clazz.cast throws ClassCastException if the created class does not implement the
            // interface.
            return clazz.cast(impl)
        }
    }

    @Synchronized
    fun loadModules() {
        for (name in ModuleName.values()) {
            if (subModules.containsKey(name)) {
                continue
            }
            // For a value v the class looked for is com.bytedance.ttgame.module.v.Lifecycle. A
            // missing class or one that is not a ModuleLifecycle is skipped, and repeat calls add
            // only modules not yet loaded.
            val lifecycle = newInstance(PKG + "module." + name.value + ".Lifecycle") as? ModuleLifecycle ?: continue
            subModules[name] = SubModule(name, lifecycle)
        }
    }

    @Synchronized
    fun getSubModuleByName(name: ModuleName): SubModule? = subModules[name]

    /**
     * Returns a copy, so callers iterate outside the lock while loadModules may still add entries.
     */
    @Synchronized
    fun getAllSubModules(): Iterable<SubModule> = ArrayList(subModules.values)

    private fun newInstance(className: String): Any? = try {
        val constructor = Class.forName(className).getDeclaredConstructor()
        // Makes non-public no-arg constructors usable as well.
        constructor.isAccessible = true
        constructor.newInstance()
    } catch (e: ReflectiveOperationException) {
        null
    }
}
