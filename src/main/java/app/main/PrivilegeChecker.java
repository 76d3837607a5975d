/*
 * Strategy that PrivilegeAuthFilter.decide consults. isAllowed grants every bridge for a target,
 * isProtectedAllowed grants one named bridge, and refresh runs first when auto-refresh is
 * requested.
 */
package app.main;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class PrivilegeChecker<T, B> {

    protected Map<T, B> checkCache = new ConcurrentHashMap<>();

    public abstract boolean isAllowed(T target);

    public abstract boolean isProtectedAllowed(T target, String bridgeName);

    public abstract void refresh();
}
