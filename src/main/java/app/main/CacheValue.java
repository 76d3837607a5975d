/*
 * Base for cached values; timestamp holds the milliseconds set on completion and is compared with
 * the cache expiry.
 */
package app.main;

public abstract class CacheValue {
    long timestamp;
}
