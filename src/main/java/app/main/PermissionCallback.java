/*
 * Callback for a permission request: onGranted, or onDenied with the permission named.
 */
package app.main;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
