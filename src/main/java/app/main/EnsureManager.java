/*
 * Static front for assertion-style checks that report through one registered IEnsure without
 * changing control flow. Each check method computes or receives its condition, passes it to the
 * registered IEnsure when one is set, and returns the condition itself, so callers can write if
 * (!ensureNotNull(x)) return; whether or not reporting is configured. The ensureNotReachHere and
 * reportLogException variants return nothing and do nothing until setEnsure has been called.
 */
package app.main;

import com.bytedance.services.apm.api.IEnsure;

import java.util.Collection;
import java.util.Map;

public class EnsureManager {
    /**
     * Null until setEnsure; every method checks it on each call, so registering later takes effect
     * only for subsequent checks.
     */
    private static IEnsure sInstance;

    private EnsureManager() {
    }

    /**
     * @see {@link IEnsure}
     */
    public static void setEnsure(IEnsure ensure) {
        sInstance = ensure;
    }

    public static IEnsure getEnsure() {
        return sInstance;
    }

    /**
     * Returns the caller's condition unchanged; for example ensureTrue(false) returns false with
     * or without an IEnsure, and with one the condition is also handed to it.
     */
    public static boolean ensureTrue(boolean condition) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureTrue(condition);
        return condition;
    }

    /**
     * Same contract with the polarity reversed: the value returned is still the condition passed
     * in, so ensureFalse(true) returns true.
     */
    public static boolean ensureFalse(boolean condition) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureFalse(condition);
        return condition;
    }

    public static boolean ensureTrue(boolean condition, String message) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureTrue(condition, message);
        return condition;
    }

    public static boolean ensureTrue(boolean condition, String message, Map<String, String> extra) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureTrue(condition, message, extra);
        return condition;
    }

    public static boolean ensureFalse(boolean condition, String message) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureFalse(condition, message);
        return condition;
    }

    public static boolean ensureFalse(boolean condition, String message, Map<String, String> extra) {
        if (sInstance == null) {
            return condition;
        }
        sInstance.ensureFalse(condition, message, extra);
        return condition;
    }

    public static void ensureNotReachHere() {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere();
    }

    public static void ensureNotReachHere(String message) {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere(message);
    }

    public static void ensureNotReachHere(Throwable throwable) {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere(throwable);
    }

    public static void reportLogException(@LogLevel int logLevel, Throwable throwable, String tag, boolean filter) {
        if (sInstance == null) {
            return;
        }
        sInstance.reportLogException(logLevel, throwable, tag);
    }


    /**
     * 上报不应走到的地方的异常
     */
    public static void ensureNotReachHere(Throwable tr, String msg) {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere(tr, msg);
    }

    /**
     * 上报不应走到的地方的异常
     */
    public static void ensureNotReachHere(String msg, Map<String, String> extraInfo) {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere(msg, extraInfo);
    }

    /**
     * 上报不应走到的地方的异常
     */
    public static void ensureNotReachHere(Throwable tr, String msg, Map<String, String> extraInfo) {
        if (sInstance == null) {
            return;
        }
        sInstance.ensureNotReachHere(tr, msg, extraInfo);
    }

    /**
     * 确认集合不为 null 且不为空
     */
    public static boolean ensureNotEmpty(Collection c) {
        // The result is computed here rather than by the IEnsure, so null and an empty collection
        // both yield false even without a registered reporter; for example an empty list returns
        // false and a one-element list returns true.
        boolean result = c != null && !c.isEmpty();
        if (sInstance == null) {
            return result;
        }
        sInstance.ensureNotEmpty(c);
        return result;
    }

    /**
     * null gives false and any other object true, independent of whether an IEnsure is set.
     */
    public static boolean ensureNotNull(Object object) {
        boolean result = null != object;
        if (sInstance == null) {
            return result;
        }
        sInstance.ensureNotNull(object);
        return result;
    }

    public static boolean ensureNotNull(Object object, String msg) {
        boolean result = null != object;
        if (sInstance == null) {
            return result;
        }
        sInstance.ensureNotNull(object, msg);
        return result;
    }
}
