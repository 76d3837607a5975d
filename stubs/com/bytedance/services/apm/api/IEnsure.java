// Stand-in for the outside assertion-reporter interface: only the members the SDK calls.
package com.bytedance.services.apm.api;

import java.util.Collection;
import java.util.Map;

public interface IEnsure {
    void ensureTrue(boolean condition);

    void ensureTrue(boolean condition, String message);

    void ensureTrue(boolean condition, String message, Map<String, String> extra);

    void ensureFalse(boolean condition);

    void ensureFalse(boolean condition, String message);

    void ensureFalse(boolean condition, String message, Map<String, String> extra);

    void ensureNotReachHere();

    void ensureNotReachHere(String message);

    void ensureNotReachHere(Throwable throwable);

    void ensureNotReachHere(Throwable throwable, String message);

    void ensureNotReachHere(String message, Map<String, String> extra);

    void ensureNotReachHere(Throwable throwable, String message, Map<String, String> extra);

    void reportLogException(int logLevel, Throwable throwable, String tag);

    void ensureNotEmpty(Collection c);

    void ensureNotNull(Object object);

    void ensureNotNull(Object object, String message);
}
