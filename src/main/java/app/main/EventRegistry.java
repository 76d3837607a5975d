package app.main;

/**
 * Holds the WebView handler that checks pages and sends them events.
 */
public class EventRegistry {
    private static final EventRegistry INSTANCE = new EventRegistry();

    /**
     * volatile, so a handler registered on one thread is seen by readers on other threads.
     */
    volatile WebViewBridgeHandler handler;

    public static EventRegistry getInstance() {
        return INSTANCE;
    }

    public void register() {
        handler = WebViewBridge.INSTANCE;
    }
}
