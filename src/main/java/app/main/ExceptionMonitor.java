/*
 * Static alias for BridgeReporter.instance; the private constructor prevents instances.
 */
package app.main;

public final class ExceptionMonitor {
    public static final BridgeReporter INSTANCE = BridgeReporter.instance;

    private ExceptionMonitor() {
    }
}
