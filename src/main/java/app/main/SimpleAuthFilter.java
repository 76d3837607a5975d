/*
 * Auth filter that grants when its own check passes and otherwise hands the value to the next
 * filter; subclasses supply check.
 */
package app.main;

public abstract class SimpleAuthFilter<T> implements AuthFilter<T> {
    @Override
    public boolean filter(T value, BridgeInfo bridgeInfo, FilterChain<T> chain) {
        return check(value, bridgeInfo) || chain.doFilter(value, bridgeInfo);
    }

    protected abstract boolean check(T value, BridgeInfo bridgeInfo);
}
