/*
 * Reports either the saved path or a failure that carries no detail.
 */
package app.main;

public interface ShareResultCallback {
    void onSaved(String path);

    void onFailed();
}
