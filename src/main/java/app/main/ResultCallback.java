package app.main;

/**
 * Reports a plain outcome, with an error message only on failure; a CallbackResult can be handed
 * in whole through onResult.
 */
public interface ResultCallback {
    void onSuccess();
    void onFailure(String errMsg);

    /**
     * Receives a CallbackResult once an operation completes.
     */
    default void onResult(CallbackResult result) {
        if (result.isSuccess()) {
            onSuccess();
        } else {
            onFailure(result.getErrMsg());
        }
    }
}
