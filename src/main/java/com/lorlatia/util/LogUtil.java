/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into "null".
 */
package com.lorlatia.util;

import android.util.Log;

public class LogUtil {

    public static void e(String msg) {
        Log.e("LogUtil", String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
