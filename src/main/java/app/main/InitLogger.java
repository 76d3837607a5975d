/*
 * Writes init and login outcomes to Timber under the gsdk_init tag: init notes and login successes
 * at info level, login failures at warn level, each as one formatted line.
 */
package app.main;

import timber.log.Timber;

public class InitLogger {
    private static final String TAG = "gsdk_init";

    public static void log(String msg, int code) {
        // %d takes the int code, as in "init done, code = 0".
        Timber.tag(TAG).i("%s, code = %d", msg, code);
    }

    public static void logLoginSuccess(long userId, String sdkOpenId, long duration) {
        Timber.tag(TAG).i("login success, userId = %d, sdkOpenId = %s, duration = %d ms", userId, sdkOpenId, duration);
    }

    public static void logLoginFailure(int code, String msg) {
        Timber.tag(TAG).w("login fail, code = %d, msg = %s", code, msg);
    }

    public static void logUserLoginFailure(int code, String msg, long userId) {
        Timber.tag(TAG).w("login fail, code = %d, msg = %s, userId = %d", code, msg, userId);
    }
}
