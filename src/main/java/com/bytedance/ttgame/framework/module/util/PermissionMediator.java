/*
 * Checks each permission first. If all are held, the callback fires at once. Otherwise the
 * callback is stored under a fresh request code and the system is asked.
 * onRequestPermissionsResult later finds the callback by that code, removes it and reports whether
 * every result was a grant. The code counter and the pending map are shared by all callers and
 * guarded by one lock.
 */
package com.bytedance.ttgame.framework.module.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

/**
 * Runtime permission requests. Already granted permissions answer at once; otherwise the answer
 * comes when the host forwards onRequestPermissionsResult (the channel's dispatchPermissionResult).
 */
public class PermissionMediator {
    private static final SparseArray<RequestCallback> PENDING = new SparseArray<>();
    private static int nextCode = 0x4d00;

    public static void checkPermission(Activity activity, String[] permissions, RequestCallback callback) {
        int[] results = new int[permissions.length];
        boolean granted = true;
        // Below API 23 the loop is skipped, so granted stays true and results stay at
        // PERMISSION_GRANTED's value of 0. An empty permissions array also answers granted at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int i = 0; i < permissions.length; i++) {
                results[i] = activity.checkSelfPermission(permissions[i]);
                granted &= results[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        if (granted) {
            callback.onPermissionRequest(true, permissions, results);
            return;
        }
        int code;
        synchronized (PENDING) {
            // Masking keeps each code within 16 bits: a counter of 0xffff gives 0xffff, and the
            // next value, 0x10000, wraps to 0.
            code = nextCode++ & 0xffff;
            PENDING.put(code, callback);
        }
        // Reached only after the API 23 branch found a missing permission, so requestPermissions
        // is never called below API 23.
        activity.requestPermissions(permissions, code);
    }

    /** Returns false when the request code is not one of ours. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        RequestCallback callback;
        synchronized (PENDING) {
            callback = PENDING.get(requestCode);
            // The entry is removed so each request code is answered once; a repeated result for
            // the same code returns false.
            PENDING.remove(requestCode);
        }
        if (callback == null) {
            return false;
        }
        // An empty grantResults array, which Android gives when the request is interrupted, counts
        // as not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onPermissionRequest(granted, permissions, grantResults);
        return true;
    }

    /** Only the array form is called. */
    public static class RequestCallback {
        public void onPermissionRequest(boolean isGranted, String permission) {
        }

        public void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults) {
        }
    }
}
