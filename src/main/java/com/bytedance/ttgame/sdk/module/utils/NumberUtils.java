package com.bytedance.ttgame.sdk.module.utils;

public class NumberUtils {
    /** The number in value, or defValue when value is not an int. */
    public static int getInteger(String value, int defValue) {
        try {
            // A null value also throws NumberFormatException, so it yields defValue too.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
