/*
 * Bridges the Boxing picker to the uCrop library. onStartCrop turns the picked path and the
 * picker's crop option into a uCrop request, and onCropFinish reads the cropped Uri back from the
 * result Intent. The static factories build single-image picker configs with camera and GIF
 * support. Two of them attach a crop option that writes a timestamp-named JPEG into the Boxing
 * cache directory. All three fall back to a bare single-image config with a toast when no cache
 * directory is available.
 */
package com.lorlatia.tool.boxing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bilibili.boxing.loader.IBoxingCrop;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.config.BoxingCropOption;
import com.bilibili.boxing.utils.BoxingFileHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.util.Locale;

import zhishang.com.juyou.R;

/**
 * selector 中图片跳转裁剪库
 */
public class BoxingUcrop implements IBoxingCrop {

    /**
     * Styles uCrop with a black toolbar and status bar, white widgets, PNG output and hidden
     * bottom controls. It then copies the max size, aspect ratio and destination from the Boxing
     * option before starting uCrop for the fragment with requestCode.
     */
    @Override
    public void onStartCrop(Context context, Fragment fragment, BoxingCropOption option, String path, int requestCode) {
        Uri uri = new Uri.Builder().scheme("file").appendPath(path).build();
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"));
        options.setLogoColor(Color.parseColor("#FFFFFF"));
        options.setHideBottomControls(true);
        options.withMaxResultSize(option.getMaxWidth(), option.getMaxHeight());
        // uCrop takes one gesture set per tab, given here in the order scale, rotate and all.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.withAspectRatio(option.getAspectRatioX(), option.getAspectRatioY());
        UCrop.of(uri, option.getDestination()).withOptions(options).start(context, fragment, requestCode);
    }

    /**
     * Returns null for a missing Intent or for one carrying a uCrop error; otherwise it returns
     * the output Uri that uCrop stored in the Intent.
     */
    @Override
    public Uri onCropFinish(int resultCode, Intent data) {
        if (data == null) {
            return null;
        }
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            return null;
        }

        return UCrop.getOutput(data);
    }

    /**
     * build a config for ucrop lib.
     */
    public static BoxingConfig headImgConfig(Context context) {
        // Without a cache directory there is nowhere to write the cropped file, so a plain
        // single-image config without crop is returned and the user is shown a toast.
        String dirPath = BoxingFileHelper.getCacheDir(context);
        if (TextUtils.isEmpty(dirPath)) {
            Toast.makeText(context, R.string.storage_deny, Toast.LENGTH_SHORT).show();
            return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        // The file name is the current time in milliseconds; for example, a value of 1234 gives
        // 1234.jpg under the cache directory. Locale.US keeps the digits in ASCII.
        Uri destination = new Uri.Builder()
                .scheme("file")
                .appendPath(dirPath)
                .appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis()))
                .build();
        // Crops to a 3:2 ratio with the result capped at 600 by 400 pixels, which is itself 3:2,
        // so the cap and the ratio agree.
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_camera_camer_white)
                .needGif().withCropOption(
                        new BoxingCropOption(destination)
                                .withMaxResultSize(600, 400)
                                .aspectRatio(3, 2));
    }

    /**
     * Same setup as headImgConfig but square: a 1:1 ratio capped at 400 by 400 pixels.
     */
    public static BoxingConfig headImgFConfig(Context context) {
        String dirPath = BoxingFileHelper.getCacheDir(context);
        if (TextUtils.isEmpty(dirPath)) {
            Toast.makeText(context, R.string.storage_deny, Toast.LENGTH_SHORT).show();
            return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        Uri destination = new Uri.Builder()
                .scheme("file")
                .appendPath(dirPath)
                .appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis()))
                .build();
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_camera_camer_white)
                .needGif().withCropOption(
                        new BoxingCropOption(destination)
                                .withMaxResultSize(400, 400)
                                .aspectRatio(1, 1));
    }

    /**
     * Same picker setup with camera and GIF support but with no crop option, so no crop step is
     * configured; it still checks the cache directory and shows the toast when it is missing.
     */
    public static BoxingConfig headImgConfigNoCrop(Context context) {
        String dirPath = BoxingFileHelper.getCacheDir(context);
        if (TextUtils.isEmpty(dirPath)) {
            Toast.makeText(context, R.string.storage_deny, Toast.LENGTH_SHORT).show();
            return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        Uri destination = new Uri.Builder()
                .scheme("file")
                .appendPath(dirPath)
                .appendPath(String.format(Locale.US, "%s.jpg", System.currentTimeMillis()))
                .build();
        return new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).needCamera(R.drawable.ic_camera_camer_white)
                .needGif();
    }
}
