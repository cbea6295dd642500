/*
 * Exercises the image loader that the Boxing picker holds once the app has registered it. A real
 * PNG written to the cache is decoded into an ImageView, and the callback gets onSuccess. A path
 * with no file then makes the callback receive a Throwable. Both results land in one list in
 * arrival order, so the second check reads index 1.
 */
package com.lorlatia.tool.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.lorlatia.waguchat.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The picker's image loader, as App registers it with Boxing. */
public class BoxingGlideLoaderTest extends AppTestBase {

    @Test
    public void registeredLoaderShowsALocalImageAndReportsAMissingOne() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(a.getCacheDir(), "pick.png");
        // ImageIO writes a genuine 40×30 PNG that the loader must decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        List<Object> results = new ArrayList<>();
        IBoxingCallback callback = new IBoxingCallback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onFail(Throwable t) {
                results.add(t);
            }
        };
        IBoxingMediaLoader loader = BoxingMediaLoader.getInstance().getLoader();
        ImageView img = image(a);
        // Width and height 0 are passed, so the size shown comes from the file and the view's
        // 40×30 layout params.
        loader.displayRaw(img, png.getAbsolutePath(), 0, 0, callback);
        waitFor(() -> !results.isEmpty());
        assertEquals("ok", results.get(0));
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        assertEquals(40 + "x" + 30, shown.getWidth() + "x" + shown.getHeight());

        // A fresh ImageView is used, so the failed load cannot be confused with the first image.
        loader.displayRaw(image(a), new File(a.getCacheDir(), "gone.png").getAbsolutePath(), 0, 0, callback);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof Throwable);
    }

    /**
     * Gives the view fixed 40×30 layout params, matching the image, so the loader has a concrete
     * target size without the view being attached.
     */
    private static ImageView image(Activity a) {
        ImageView img = new ImageView(a);
        img.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
        return img;
    }
}
