/*
 * One link of an auth chain: it decides for a value and bridge and may delegate onward through the
 * chain.
 */
package app.main;

public interface AuthFilter<T> {
    boolean filter(T value, BridgeInfo bridgeInfo, FilterChain<T> chain);
}
