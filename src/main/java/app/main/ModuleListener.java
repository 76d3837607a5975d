/*
 * Observer notified when a Module is initialised, started, stopped or destroyed.
 */
package app.main;

public interface ModuleListener {
    void onModuleInit(Module module);

    void onModuleStart(Module module);

    void onModuleStop(Module module);

    void onModuleDestroy(Module module);
}
