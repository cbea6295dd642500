/*
 * Debug-level logging under one fixed tag; a null message prints as "null".
 */
package com.lorlatia.utils;

import android.util.Log;

public class LogUtils {

    public static void show(String msg) {
        Log.d("LogUtils", String.valueOf(msg));
    }
}
