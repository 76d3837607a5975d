/*
 * Base for bridge modules backed by a ResponseCache that subclasses use through the protected
 * cache field; config is their bridge entry point.
 */
package app.main;

import org.json.JSONObject;

public abstract class CachedBridgeMethod<T, B extends CacheValue> extends LifecycleModule {
    protected ResponseCache<T, B> cache;

    public CachedBridgeMethod(ResponseCache<T, B> cache) {
        this.cache = cache;
    }

    public abstract void config(WebViewContext callback, JSONObject params);

}
