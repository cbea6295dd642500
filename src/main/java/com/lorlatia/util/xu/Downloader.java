/*
 * A single shared downloader. Each addDownload posts onStarted, then streams the response body to
 * the destination file on a new thread. Success posts onComplete. An HTTP failure, I/O error or
 * runtime exception deletes the partial file and posts onFailed with a FailReason wrapping the
 * exception. Every listener call goes through the main-thread handler.
 */
package com.lorlatia.util.xu;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lorlatia.waguchat.downloader.DownloadListener;
import com.lorlatia.waguchat.downloader.FailReason;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads a url to a file in the background; the listener hears about it on the main thread.
 */
public class Downloader {
    private static final Downloader INSTANCE = new Downloader();
    /**
     * One OkHttpClient shared by all downloads.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static Downloader getInstance() {
        return INSTANCE;
    }

    // progressTag is not used (every caller passes null).
    public void addDownload(final String url, final View progressView, final DownloadListener listener,
                            Object progressTag, final String destFilePath) {
        // This is posted rather than called, and the posts run in order, so onStarted reaches the
        // listener on the main thread before any completion or failure post.
        mMain.post(() -> listener.onStarted(url, progressView));
        new Thread(() -> {
            File dest = new File(destFilePath);
            try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                // Turning a non-2xx status into an IOException sends it through the same
                // delete-and-fail path.
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                // Missing parent directories are created; destFilePath must have a parent or
                // getParentFile() returns null.
                dest.getParentFile().mkdirs();
                try (BufferedSink sink = Okio.buffer(Okio.sink(dest))) {
                    sink.writeAll(response.body().source());
                }
                mMain.post(() -> listener.onComplete(url, destFilePath, progressView));
            } catch (IOException | RuntimeException e) {
                dest.delete();
                mMain.post(() -> listener.onFailed(url, new FailReason(e), progressView));
            }
        }).start();
    }
}
