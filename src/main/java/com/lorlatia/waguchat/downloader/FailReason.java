package com.lorlatia.waguchat.downloader;

/**
 * Why a download failed.
 */
public class FailReason {
    private final Throwable mCause;

    public FailReason(Throwable cause) {
        mCause = cause;
    }

    public Throwable getCause() {
        return mCause;
    }
}
