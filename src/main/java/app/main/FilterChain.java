/*
 * Ordered list of auth filters walked with a cursor. doFilter runs the filter at index, advancing
 * first, and a filter passes the call on by calling doFilter again. Past the last filter it
 * returns defaultResult, which is false unless given.
 */
package app.main;

import java.util.ArrayList;
import java.util.List;

public class FilterChain<T> {
    private static final boolean DEFAULT_RESULT = false;
    private final boolean defaultResult;
    private List<AuthFilter> filters;
    private int index;

    /**
     * Must run between checks, since doFilter never rewinds index.
     */
    public void reset()
    {
        index = 0;
    }

    public FilterChain() {
        this.defaultResult = DEFAULT_RESULT;
        this.filters = new ArrayList<>();
        this.index = 0;
    }

    public FilterChain(boolean defaultResult) {
        this.defaultResult = defaultResult;
        this.filters = new ArrayList<>();
        this.index = 0;
    }

    public FilterChain add(AuthFilter filter) {
        filters.add(filter);
        return this;
    }

    public boolean doFilter(T value, BridgeInfo bridgeInfo) {
        if (index == filters.size()) {
            return defaultResult;
        }
        AuthFilter filter = filters.get(index++);
        return filter.filter(value, bridgeInfo, this);
    }
}
