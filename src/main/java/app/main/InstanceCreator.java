/*
 * Creates an instance of a requested class, typed by that class.
 */
package app.main;

public interface InstanceCreator {
    <T> T create(Class<T> cls);
}
