/*
 * Maps an uploaded url to its local path in a private preferences file of its own, keyed by the
 * url, so a later lookup can return the file on disk.
 */
package com.lorlatia.waguchat.util;

import android.content.Context;

import java.io.File;

/**
 * Remembers the local file of a url this device uploaded.
 */
public class UploadCacheUtils {

    private static final String NAME = "upload_cache";

    public static void put(Context context, String url, String filePath) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(url, filePath).apply();
    }

    // The cached local file when it still exists, otherwise the url itself.
    public static String get(Context context, String url) {
        String path = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(url, null);
        // A missing entry or a deleted file falls back to the url, so callers get a non-null
        // string whenever url is non-null.
        return path != null && new File(path).exists() ? path : url;
    }
}
