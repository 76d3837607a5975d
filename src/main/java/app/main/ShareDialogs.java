/*
 * Static helpers for sharing: asking for the storage write permission before saving, and launching
 * the receiving app by its package name.
 */
package app.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;

public class ShareDialogs {

    /** Saving to the gallery needs the storage permission. */
    public static void requestPermission(Activity activity, ShareContent shareContent, final PermissionCallback callback) {
        // PermissionMediator answers through RequestCallback; the answer becomes onGranted, or
        // onDenied with the first permission in the array handed back.
        PermissionMediator.checkPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionMediator.RequestCallback() {
                    @Override
                    public void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults) {
                        if (isGranted) {
                            callback.onGranted();
                        } else {
                            callback.onDenied(permissions[0]);
                        }
                    }
                });
    }

    /** Opens the app whose package is the share channel. */
    public static void openShareTarget(Activity activity, String shareChannel) {
        // With a null channel, or a package that has no launch intent, nothing is started and the
        // call returns quietly.
        Intent intent = shareChannel == null ? null
                : activity.getPackageManager().getLaunchIntentForPackage(shareChannel);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
