/*
 * Re-encodes an image file as a JPEG temp file, falling back to the input path on any failure.
 */
package com.huangdali.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Image compression. */
public class ImageCompereUtils {

    /**
     * Writes a JPEG copy of the image at the given quality (0-100) into the temp directory and
     * returns its path, or the original path when the image cannot be read or written.
     */
    public static String compressImg(String path, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        try {
            // Each call creates a new, uniquely named IMG_*.jpg file.
            File out = File.createTempFile("IMG_", ".jpg");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            // Runs on both the success path and the IOException path, so the decoded pixels are
            // freed before returning.
            bitmap.recycle();
        }
    }
}
