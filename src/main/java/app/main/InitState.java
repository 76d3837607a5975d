package app.main;

/**
 * Init succeeds once the device id (didReady) and the channel's own start (engineReady) are done.
 */
public class InitState {
    /**
     * Volatile, so a flag set on one thread is seen by a reader on another.
     */
    public volatile boolean didReady;
    public volatile boolean engineReady;
}
