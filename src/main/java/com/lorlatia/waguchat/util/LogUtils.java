/*
 * Writes a debug log line under the tag LogUtils; a null message prints as "null".
 */
package com.lorlatia.waguchat.util;

import android.util.Log;

public class LogUtils {

    public static void log(String msg) {
        Log.d("LogUtils", String.valueOf(msg));
    }
}
