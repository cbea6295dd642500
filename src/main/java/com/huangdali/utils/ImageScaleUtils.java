/*
 * Resolves an image Uri to a file path for code that needs a file.
 */
package com.huangdali.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Image path helpers. */
public class ImageScaleUtils {

    /** File path of a file:// or media content:// Uri; null when the provider gives none. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Reads the DATA column of the first row; try-with-resources closes the cursor, and a null
        // cursor is skipped.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
