/*
 * Unboxes a Long, returning the given default when it is null.
 */
package com.allefen.core_copernico.util;

public class NPEUtils {

    public static long toLong(Long value, long defaultValue)
    {
        if (value == null) return defaultValue;
        return value;
    }
}
