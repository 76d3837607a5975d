/*
 * Runs its own FilterChain of auth filters as a single check; addFilter appends in order and
 * returns this for chaining.
 */
package app.main;

import org.jetbrains.annotations.NotNull;

public abstract class ChainedAuthFilter<T> implements BridgeAuthFilter<T> {
    protected boolean runChain(T value, BridgeInfo bridgeInfo) {
        boolean result = chain.doFilter(value, bridgeInfo);
        // The chain's index survives calls, so without rewinding the next check would start past
        // the filters already run.
        chain.reset();
        return result;
    }

    @Override
    public boolean check(T value, @NotNull BridgeInfo bridgeInfo) {
        return runChain(value, bridgeInfo);
    }


    protected FilterChain<T> chain = new FilterChain<>();

    public ChainedAuthFilter<T> addFilter(AuthFilter<T> filter) {
        chain.add(filter);
        return this;
    }

}
