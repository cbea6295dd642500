/*
 * Null-tolerant string comparison and a digits-only phone number check.
 */
package com.lorlatia.waguchat.util;

public class StringUtils {

    public static boolean strEquals(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    // A phone number of 6 to 15 digits (the area code is chosen apart).
    public static boolean isMobileNumber(String s) {
        // matches needs the whole string to fit, so "+86138" or "138 0000 0000" fail.
        return s != null && s.matches("\\d{6,15}");
    }
}
