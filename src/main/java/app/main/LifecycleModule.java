package app.main;

/**
 * Base of objects whose @BridgeMethod methods ServiceRegistry registers.
 */
public abstract class LifecycleModule {
}
