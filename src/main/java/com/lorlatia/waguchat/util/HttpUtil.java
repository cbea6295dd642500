/*
 * Tests text against Android's WEB_URL pattern; null gives false.
 */
package com.lorlatia.waguchat.util;

import android.util.Patterns;

public class HttpUtil {

    public static boolean isURL(String s) {
        return s != null && Patterns.WEB_URL.matcher(s).matches();
    }
}
