package app.main;

/**
 * Where a bridge method sends its answer.
 */
public interface WebViewContext {
    /**
     * The result goes back to the page call this context stands for.
     */
    void sendResult(BridgeResult result);
}
