/*
 * Debug helper for account-platform code. d and e log through Timber under the caller's tag or a
 * default, and t shows a toast only for a non-null context and non-empty text. onSuccess and
 * onError report an auth result as a toast on the context stored by init and as a debug log.
 * Without init those toasts are silently skipped.
 */
package com.bytedance.ttgame.sdk.module.account.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.main.ToastUtil;

import timber.log.Timber;

public class PlatformDebug {

    private static final String TAG = "account-platform";

    /**
     * Context saved by init for toast(); while it is null, t does nothing.
     */
    private static Context appContext;

    public static void init(Context appContext) {
        PlatformDebug.appContext = appContext;
    }

    public static void d(String message) {
        d(null, message);
    }

    public static void d(String tag, String message) {
        Timber.tag(tag != null ? tag : TAG).d(message);
    }

    public static void e(String message) {
        e(null, message);
    }

    public static void e(String tag, String message) {
        Timber.tag(tag != null ? tag : TAG).e(message);
    }


    public static void t(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            ToastUtil.showToast(context, message);
        }
    }

    private static void toast(String message) {
        t(appContext, message);
    }

    private static void log(String message) {
        Timber.tag("AuthorizeFramework").d(message);
    }

    public static void onSuccess(Bundle bundle) {
        StringBuilder s = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Each entry becomes key=value plus a comma, so {a=1, b=2} gives "a=1,b=2,", in
            // key-set order. An empty bundle yields "", which t skips, while the log still gets
            // it.
            s.append(key).append("=").append(bundle.get(key)).append(",");
        }
        toast(s.toString());
        log(s.toString());
    }

    public static void onError(String msg) {
        toast("error " + msg);
        log(msg);
    }
}
