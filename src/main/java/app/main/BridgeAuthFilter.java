/*
 * Decides whether a value may use a bridge, given its name and privilege.
 */
package app.main;

public interface BridgeAuthFilter<T> {
    boolean check(T value, BridgeInfo bridgeInfo);
}
