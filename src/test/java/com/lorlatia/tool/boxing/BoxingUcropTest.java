/*
 * Checks the crop step registered with Boxing and the head-image configuration that feeds it.
 * onStartCrop launches UCrop from the host activity using the option built by headImgConfig.
 * onCropFinish maps UCrop's answer back to the output Uri, or to null. The second test blocks the
 * cache storage, so headImgConfig falls back to a config with no crop and no camera.
 */
package com.lorlatia.tool.boxing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bilibili.boxing.BoxingCrop;
import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.lorlatia.waguchat.AppTestBase;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zhishang.com.juyou.R;

/** The picker's crop step, as App registers it with Boxing. */
public class BoxingUcropTest extends AppTestBase {

    @Test
    public void registeredCropStartsUCropAndReturnsItsOutput() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment picker = new Fragment();
        // The picker fragment must be attached to the host before cropping starts, since the crop
        // receives both the activity and the fragment.
        host.getSupportFragmentManager().beginTransaction().add(picker, "picker").commitNow();
        BoxingCropOption option = BoxingUcrop.headImgConfig(host).getCropOption();
        IBoxingCrop crop = BoxingCrop.getInstance().getCrop();
        // 7 is the request code. The launch is then read from the host activity's
        // started-for-result queue.
        crop.onStartCrop(host, picker, option, "/sdcard/DCIM/p.jpg", 7);

        Intent in = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), in.getComponent().getClassName());
        // The whole picked path must come back as the input Uri's last segment.
        assertEquals("/sdcard/DCIM/p.jpg", ((Uri) in.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getLastPathSegment());
        Uri out = option.getDestination();
        // The destination chosen by the option is passed unchanged as UCrop's output Uri.
        assertEquals(out, in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI));
        assertEquals("PNG", in.getStringExtra("ucrop.CompressionFormat"));
        assertEquals(600, in.getIntExtra("ucrop.MaxSizeX", 0));
        assertEquals(400, in.getIntExtra("ucrop.MaxSizeY", 0));
        // Only the ratio is checked: X divided by Y must be 1.5, for example 3 to 2, in line with
        // the 600×400 maximum.
        assertEquals(1.5f, in.getFloatExtra("ucrop.AspectRatioX", 0) / in.getFloatExtra("ucrop.AspectRatioY", 1), 0);

        // An OK result returns the output Uri. A null intent, or one carrying an error extra,
        // yields null even with RESULT_OK.
        assertEquals(out, crop.onCropFinish(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out)));
        assertNull(crop.onCropFinish(Activity.RESULT_OK, null));
        assertNull(crop.onCropFinish(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out)
                .putExtra(UCrop.EXTRA_ERROR, new IllegalStateException("bad"))));
    }

    @Test
    public void withoutStorageTheConfigHasNoCrop() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(a.getCacheDir(), "boxing");
        dir.delete();
        // Putting a plain file where the boxing directory would go leaves no place to store crops,
        // which is the denied-storage case headImgConfig handles.
        assertTrue(dir.createNewFile());
        BoxingConfig denied = BoxingUcrop.headImgConfig(a);
        assertEquals(a.getString(R.string.storage_deny), ShadowToast.getTextOfLatestToast());
        // Besides the storage_deny toast, the config then has neither a crop option nor a camera
        // resource.
        assertTrue(denied.getCropOption() == null && denied.getCameraRes() == 0);
    }
}
