/*
 * Loads a head image from the test server into an unattached ImageView through
 * GlideMediaLoader.loadHead. The placeholder resource is set right away. Once the main looper
 * delivers the download, the view holds a bitmap drawable of the served image's size.
 */
package com.lorlatia.tool.boxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import zhishang.com.juyou.R;

/** General image loading through Glide. */
public class GlideMediaLoaderTest extends AppTestBase {

    @Test
    public void loadHeadShowsThePlaceholderThenTheServersImage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ImageView head = new ImageView(app);
        head.setLayoutParams(new ViewGroup.LayoutParams(120, 44));
        // The captcha endpoint serves a 120×44 PNG.
        GlideMediaLoader.loadHead(app, head, baseUrl + "user/getcode/image?telephone=13900000001");
        // The placeholder is already in place when loadHead returns, before any network reply.
        assertEquals(R.drawable.ic_def_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Glide completes on the main looper, which waitFor keeps running.
        waitFor(() -> head.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap shown = ((GlideBitmapDrawable) head.getDrawable()).getBitmap();
        // The bitmap is 120×44, the same as the view's layout params and the served PNG.
        assertEquals(120 + "x" + 44, shown.getWidth() + "x" + shown.getHeight());
    }
}
