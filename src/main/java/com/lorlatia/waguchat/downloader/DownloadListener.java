/*
 * Callbacks for one download, each given its uri and the view that asked for it; onFailed also
 * gets a FailReason.
 */
package com.lorlatia.waguchat.downloader;

import android.view.View;

/**
 * Download progress, reported on the main thread.
 */
public interface DownloadListener {

    void onStarted(String uri, View view);

    void onFailed(String uri, FailReason failReason, View view);

    void onComplete(String uri, String filePath, View view);

    void onCancelled(String uri, View view);
}
