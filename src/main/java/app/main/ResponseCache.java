/*
 * Time-limited cache of fetched values keyed by request parameters. get returns a fresh entry at
 * once, or returns null and starts fetch with a callback wired to this cache. When the fetch
 * completes with a value, the callback timestamps it, stores it and calls onHit, which subclasses
 * also receive on every fresh hit.
 */
package app.main;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ResponseCache<T, B extends CacheValue> {
    private static final long DEFAULT_EXPIRE_MS = 10 * 60 * 1000L;
    protected final long expireMs;

    protected final Map<String, B> cache = new LruMap<>(16, 16);

    public ResponseCache() {
        this.expireMs = DEFAULT_EXPIRE_MS;
    }

    /**
     * Negative expiry falls back to ten minutes; zero makes every lookup a miss, since an age is
     * never below zero.
     */
    public ResponseCache(long expireMs) {
        if (expireMs >= 0) {
            this.expireMs = expireMs;
        } else {
            this.expireMs = DEFAULT_EXPIRE_MS;
        }
    }

    /**
     * Joins the parameter values in the map's iteration order with "_" and drops the last one;
     * e.g. values "a.com" and "7" give "a.com_7". Empty params give null.
     */
    protected String buildKey(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (String value : params.values()) {
            sb.append(value).append("_");
        }
        return params.size() > 0 ? sb.toString().substring(0, sb.length() - 1) : null;
    }

    protected abstract void fetch(Map<String, String> params, CacheCallback<T, B> callback);

    public B get(T key, Map<String, String> params, CacheCallback<T, B> callback) {
        String cacheKey = buildKey(params);
        B cacheValue = cache.get(cacheKey);
        // Stale entries stay in the map until the new fetch overwrites them.
        if (cacheValue != null) {
            //判断是否过期
            if (System.currentTimeMillis() - cacheValue.timestamp < expireMs) {
                onHit(key, cacheValue);
                return cacheValue;
            }
        }
        // The callback must carry key, target and owning cache before fetch, since complete uses
        // them to store the result.
        callback.key = cacheKey;
        callback.target = key;
        callback.cache = this;
        fetch(params, callback);
        // Null means the value will arrive only through callback.complete.
        return null;
    }


    protected abstract void onHit(T key, B value);

    private void put(String key, T target, B value) {
        cache.put(key, value);
        onHit(target, value);
    }

    static class LruMap<K, V> extends LinkedHashMap<K, V> {

        final int mMaxSize;

        public LruMap(int maxSize, int initialCapacity) {
            this(maxSize, initialCapacity, false);
        }

        public LruMap(int maxSize, int initialCapacity, boolean accessOrder) {
            // The map is built access-ordered, so reads move an entry to the end.
            // removeEldestEntry then evicts the least recently used once size exceeds mMaxSize (16
            // here).
            super(initialCapacity, 0.75F, true);
            mMaxSize = maxSize;
            if (maxSize <= 0) {
                throw new IllegalArgumentException("maxSize <= 0");
            }
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return size() > mMaxSize;
        }
    }

    public static class CacheCallback<T, B extends CacheValue> {

        private ResponseCache<T, B> cache;

        private T target;

        private String key;


        /**
         * A null value is dropped, so a failed fetch leaves any older entry in place.
         */
        public void complete(B value) {
            if (value != null) {
                value.timestamp = System.currentTimeMillis();
                cache.put(key, target, value);
            }
        }
    }
}
