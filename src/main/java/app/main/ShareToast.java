package app.main;

import android.content.Context;

public class ShareToast {
    /** type tells which step failed (4 image save, 5 video download, 6 cancel, 7 permission). */
    public static void show(Context context, int type, int resId) {
        ToastUtil.showToastById(context, resId);
    }
}
