/*
 * Reads the host app's label, version name and version code from the PackageManager. A missing
 * package answers "" or 0.
 */
package app.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The host app's label and version from its package.
 */
public class AppVersionUtils {
    public static String getAppName(Context context) {
        return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // The long version code is cast to int, which keeps its low 32 bits.
        return info == null ? 0 : (int) info.getLongVersionCode();
    }

    /**
     * Null only when the package manager cannot find this package; the callers turn that into ""
     * or 0.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
