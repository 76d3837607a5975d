/*
 * isInMainProcess finds this process among the running ones by pid and compares its name with the
 * package name.
 */
package com.bytedance.ttgame.rocketapi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

public class ProcessUtils {
    public static boolean isInMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            // Without process info the method assumes the main process, and it does the same at
            // the end when no entry matches the pid.
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
