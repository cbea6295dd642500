/*
 * Built from the Throwable that made a download fail.
 */
package com.lorlatia.waguchat.downloader;

/**
 * Handed to DownloadListener.onFailed when a download fails.
 */
public class FailReason {
    public FailReason(Throwable cause) {
    }
}
