/*
 * Loads a GIF into a GifImageView, either from a local path or, for an http url, from a cache file
 * named by the url's MD5. A missing cache file is fetched on a new thread, written to a temporary
 * file, renamed into place and then shown through the main-thread handler. show decodes the file
 * and, when a width is given, resizes the view so the GIF keeps its aspect ratio.
 */
package com.lorlatia.util;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.lorlatia.waguchat.util.Md5Util;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows a GIF in a GifImageView: a remote url is downloaded to the cache first, a local path is
 * read directly. width > 0 scales the view to that width.
 */
public class AlxGifHelper {
    /**
     * Handler on the main looper; download threads post the view update here because views may
     * only be touched on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void displayImage(final String url, final GifImageView view, final int width) {
        // Anything not starting with "http", null included, is treated as a local file path.
        if (url == null || !url.startsWith("http")) {
            show(url == null ? null : new File(url), view, width);
            return;
        }
        // Hashing the url gives each url one stable cache name, so a later call with the same url
        // reads the file without downloading it again.
        final File file = new File(view.getContext().getCacheDir(), "gif/" + Md5Util.toMD5(url) + ".gif");
        if (file.exists()) {
            show(file, view, width);
            return;
        }
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx reply ends the thread quietly; nothing is shown and nothing is cached.
                if (!response.isSuccessful()) return;
                file.getParentFile().mkdirs();
                // Writing to .tmp first keeps a half-written download from appearing under the
                // cache name that file.exists() checks.
                File tmp = new File(file.getPath() + ".tmp");
                try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                    sink.writeAll(response.body().source());
                }
                tmp.renameTo(file);
                MAIN.post(() -> show(file, view, width));
            } catch (IOException | RuntimeException e) {
                LogUtil.e("gif download failed: " + url);
            }
        }).start();
    }

    private static void show(File file, GifImageView view, int width) {
        // A null or absent file, as after a failed download, leaves the view unchanged.
        if (file == null || !file.exists()) return;
        try {
            GifDrawable drawable = new GifDrawable(file);
            view.setImageDrawable(drawable);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // A zero intrinsic width is skipped so the division below cannot divide by zero, and a
            // view without layout params keeps its size.
            if (width > 0 && lp != null && drawable.getIntrinsicWidth() > 0) {
                lp.width = width;
                // The height keeps the aspect ratio using integer math: width 300 for a 200×150
                // GIF gives 300*150/200 = 225.
                lp.height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
                view.setLayoutParams(lp);
            }
        } catch (IOException e) {
            LogUtil.e("gif decode failed: " + file);
        }
    }
}
