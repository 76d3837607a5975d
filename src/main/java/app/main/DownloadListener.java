package app.main;

/** Called on the main thread. */
public interface DownloadListener {
    /**
     * Every call arrives on the main thread, so implementations may touch views directly.
     */
    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFailed(Throwable t);

    void onCanceled();
}
