package app.main;

/**
 * Receives log lines that ReleaseTree mirrors into the app log.
 */
public interface ALogContext {
    /**
     * Each method takes the tag and text of one mirrored log line.
     */
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
