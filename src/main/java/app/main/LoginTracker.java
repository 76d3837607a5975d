/*
 * Sends each step of the login flow to the event log as a named event with flat JSON params, all
 * built by send. Two methods also stamp the current time into the core config, so a later step can
 * work out a duration.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login events for the event log. recordBsdkLogin stores the start time that LoginManager turns
 * into the bsdk login duration.
 */
public class LoginTracker {

    public static void recordLogin() {
        GameSdkConfig.setStartSendLoginCallTime(System.currentTimeMillis());
        send("login_call");
    }

    public static void recordBsdkLogin() {
        // Only stores the current wall-clock millis; no event is sent here.
        GameSdkConfig.setAuthPassportLoginResDuration(System.currentTimeMillis());
    }

    public static void onLoginStart(String loginWay, String loginType) {
        send("login_start", "login_way", loginWay, "login_type", loginType);
    }

    public static void onLoginSuccess(String loginWay, long duration) {
        send("login_success", "login_way", loginWay, "duration", duration);
    }

    public static void onVerificationRequired() {
        send("login_verify");
    }

    public static void onLoginFailed(String loginWay, int code, String message, String logId) {
        // Passes a null detail, which send leaves out, so the event carries no error_detail key.
        onLoginFailedWithDetail(loginWay, code, message, null, logId);
    }

    public static void onLoginFailedWithDetail(String loginWay, int code, String message, String detail, String logId) {
        send("login_fail", "login_way", loginWay, "error_code", code, "error_msg", message, "error_detail", detail, "log_id", logId);
    }

    public static String buildErrorDetail(int code, String reason) {
        // For example, code -1 and reason "timeout" give "-1: timeout"; a null reason prints as
        // "null".
        return code + ": " + reason;
    }

    public static void reportLoginResult(int result) {
        send("login_result", "result", result);
    }

    public static void onLaunchEvent(Activity activity) {
        send("login_launch", "activity", activity.getClass().getName());
    }

    /** keyValues alternates key and value; null values are left out. */
    static void send(String event, Object... keyValues) {
        JSONObject params = new JSONObject();
        try {
            // keyValues must have an even length. Each step reads a key at i and its value at i +
            // 1, so a trailing key would index past the end.
            for (int i = 0; i < keyValues.length; i += 2) {
                // putOpt skips a null key or value, so missing fields leave no key rather than a
                // JSON null.
                params.putOpt((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException, such as one from a NaN or infinite number, drops the whole event
            // instead of sending partial params.
            return;
        }
        SdkCoreData.getInstance().sendLog(event, params);
    }
}
