/*
 * Null counts as empty, but a string of only spaces does not.
 */
package com.bytedance.ttgame.framework.module.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
