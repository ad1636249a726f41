/*
 * Null-tolerant string checks: null and zero-length strings count as empty. safeEquals(null, "a")
 * is false, while safeEquals("a", "a") is true.
 */
package com.netflix.mediaclient.util;

public final class StringUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Null-safe: two nulls are equal.
     */
    public static boolean safeEquals(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
