/*
 * Timber tree that decides where each log line goes. A line reaches the console in debug builds,
 * or when it is a warning or an error. In the CN flavor every line is also forwarded to ALog,
 * wrapped as a small JSON object. The ALog context is static and shared by all instances, and it
 * must be set before forwarding does anything.
 */
package com.bytedance.ttgame.framework.module.network.log;

import android.util.Log;

import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

import app.main.ALogContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseTree extends ThreadAwareDebugTree {
    private static final int DOMESTIC_SDK_APP_ID = 0;
    private static final int OVERSEA_SDK_APP_ID = 0;
    /**
     * Stays null until setALogContext is called; until then write2Alog drops everything.
     */
    private static ALogContext sALogContext;

    public static void setALogContext(ALogContext aLogContext) {
        sALogContext = aLogContext;
    }

    /**
     * Always true here, so subclasses can narrow logging by overriding it.
     */
    protected boolean isLoggable(String tag, int priority) {
        return true;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (!isLoggable(tag, priority)) {
            return;
        }
        // Outside debug builds only warnings and errors reach the console.
        if (SdkCoreData.getInstance().isDebug() || priority == Log.WARN || priority == Log.ERROR) {
            super.log(priority, tag, message, t);
        }
        // This is independent of the console check above, so in the CN flavor debug and info lines
        // reach ALog even in release builds.
        if (FlavorUtilKt.isCnFlavor()) {
            write2Alog(priority, tag, message, t);
        }
    }

    private void write2Alog(int priority, String tag, String message, Throwable t) {
        if (sALogContext == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json a null message removes the key, so a null message is written as {}.
            jsonObject.put("msg", message);
        } catch (JSONException e) {
        }
        String msg = jsonObject.toString();
        switch (priority) {
            case Log.DEBUG:
                sALogContext.d(tag, msg);
                return;
            case Log.INFO:
                sALogContext.i(tag, msg);
                return;
            case Log.WARN:
                sALogContext.w(tag, msg);
                return;
            case Log.ERROR:
                sALogContext.e(tag, msg);
                return;
            // VERBOSE and ASSERT priorities are not forwarded to ALog.
            default:
                return;
        }
    }
}
