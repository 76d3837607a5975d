package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of services the SDK registers at run time, one per interface.
 */
public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public <T> void registerService(Class<T> cls, T service) {
        // Registering again for the same class replaces the earlier service.
        services.put(cls, service);
    }

    public <T> T getService(Class<T> cls) {
        // Lookup is by exact class, not subtype; a missing entry casts to null.
        return cls.cast(services.get(cls));
    }
}
