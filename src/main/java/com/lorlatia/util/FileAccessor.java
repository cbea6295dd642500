/*
 * Resolves the app's file paths under its external files directory, falling back to internal files
 * storage when external storage is unavailable.
 */
package com.lorlatia.util;

import android.content.Context;

import java.io.File;

import cloud.wagukeji.im.waguchat.App;

/**
 * The app's file locations, under its external files directory (internal when unavailable).
 */
public class FileAccessor {

    /**
     * Computed once when the class loads, so App.getContext() must already work by then; the
     * directory itself is not created here.
     */
    public static String IMESSAGE_VIDEO = new File(root(), "IMESSAGE_VIDEO").getAbsolutePath();

    private static File root() {
        Context ctx = App.getContext();
        // getExternalFilesDir returns null when shared storage is not available.
        File dir = ctx.getExternalFilesDir(null);
        return dir != null ? dir : ctx.getFilesDir();
    }

    // The public video directory (created if missing).
    public static File getVideoPathName() {
        File dir = new File(root(), "lorlatia/video");
        dir.mkdirs();
        return dir;
    }
}
