/*
 * Single-method contract storing a string value under a string key.
 */
package app.main;

public interface KeyValueStore {
    void put(String key, String value);
}
