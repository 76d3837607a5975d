package app.main;

/**
 * Reports a plain outcome, with an error message only on failure.
 */
public interface ResultCallback {
    void onSuccess();
    void onFailure(String errMsg);
}
