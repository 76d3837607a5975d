/*
 * Lazily created singleton chained filter for URL strings; filters added through addFilter on the
 * shared instance run in order.
 */
package app.main;

public class UrlAuthFilterChain extends ChainedAuthFilter<String> {

    static class UrlFilterChainHolder {
        private UrlFilterChainHolder() {
        }

        private static UrlAuthFilterChain instance = new UrlAuthFilterChain();
    }

    public static UrlAuthFilterChain getInstance() {
        return UrlFilterChainHolder.instance;
    }
}
