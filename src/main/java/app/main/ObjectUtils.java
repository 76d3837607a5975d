/*
 * Null-aware equality: two nulls are equal, and a single null never is.
 */
package app.main;

import java.util.Objects;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
