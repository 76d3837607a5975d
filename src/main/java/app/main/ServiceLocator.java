package app.main;

/** Static lookup of services registered with ServiceManager. */
public class ServiceLocator {
    /**
     * Null when nothing was registered for exactly this class.
     */
    public static <T> T getService(Class<T> cls) {
        return ServiceManager.getInstance().getService(cls);
    }
}
