/*
 * A single, eagerly created instance keeps the cache directory; mCacheDir stays null until init
 * runs.
 */
package com.lorlatia.waguchat.downloader;

import java.io.File;

/**
 * Holds the cache directory for the voice and video files of the feed.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    private File mCacheDir;

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void init(String cacheDirPath) {
        mCacheDir = new File(cacheDirPath);
        // Creates missing parent directories too; an existing directory is left as is.
        mCacheDir.mkdirs();
    }
}
