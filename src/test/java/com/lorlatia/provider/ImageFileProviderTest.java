/*
 * Checks the manifest's FileProvider. A file in the cache directory maps to a content Uri under
 * the provider's authority, and the provider's type lookup and query report the file's MIME type,
 * name and size.
 */
package com.lorlatia.provider;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import cloud.wagukeji.im.waguchat.App;

/** The manifest's image file provider shares a cached image as a content Uri. */
public class ImageFileProviderTest extends AppTestBase {

    @Test
    public void sharesACachedImage() throws Exception {
        File image = new File(App.getContext().getCacheDir(), "p.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        Uri uri = FileProvider.getUriForFile(App.getContext(), "zhishang.com.juyou.fileProvider", image);
        // The cache directory is published under the path name "cache", so p.png appears as
        // …/cache/p.png.
        assertEquals("content://zhishang.com.juyou.fileProvider/cache/p.png", uri.toString());
        // The MIME type is derived from the .png extension; the three bytes are never checked as
        // an image.
        assertEquals("image/png", App.getContext().getContentResolver().getType(uri));
        try (Cursor c = App.getContext().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("p.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // SIZE is the file's length: the three bytes written above.
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }
}
