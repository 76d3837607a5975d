/*
 * Routes runtime permission requests and their results through PermissionMediator: request asks
 * for the permissions and relays the outcome to the listener, and dispatchPermissionResult feeds
 * the system's result back to the mediator.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.util.PermissionMediator;
import com.bytedance.ttgame.rocketapi.privacy.IPermissionReqListener;

/** The channel's permission calls, on PermissionMediator. */
public class PermissionHelper {

    public static void request(Activity activity, String[] permissions, final IPermissionReqListener listener) {
        // The mediator's answer goes to the listener unchanged: the granted flag plus the
        // permission and result arrays exactly as reported.
        PermissionMediator.checkPermission(activity, permissions, new PermissionMediator.RequestCallback() {
            @Override
            public void onPermissionRequest(boolean isGranted, String[] permissions, int[] grantResults) {
                listener.onPermissionRequest(isGranted, permissions, grantResults);
            }
        });
    }

    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionMediator.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
