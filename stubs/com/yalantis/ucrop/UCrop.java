// Stand-in for uCrop's UCrop: holds the source, destination and options, and starts UCropActivity
// with them as extras.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class UCrop {
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Context context, Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(context, UCropActivity.class).putExtras(extras), requestCode);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /** Crop screen options, kept in a Bundle under keys named after each setting. */
    public static class Options {
        /**
         * Public here, while uCrop keeps its options Bundle private behind getOptionBundle().
         * uCrop names every option key with the com.yalantis.ucrop prefix (such as
         * com.yalantis.ucrop.ToolbarColor), not the short ucrop. keys used below.
         */
        public final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString("ucrop.CompressionFormat", format.name());
        }

        public void setToolbarColor(int color) {
            bundle.putInt("ucrop.ToolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt("ucrop.StatusBarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt("ucrop.ToolbarWidgetColor", color);
        }

        public void setLogoColor(int color) {
            bundle.putInt("ucrop.LogoColor", color);
        }

        public void setHideBottomControls(boolean hide) {
            bundle.putBoolean("ucrop.HideBottomControls", hide);
        }

        public void withMaxResultSize(int width, int height) {
            bundle.putInt("ucrop.MaxSizeX", width);
            bundle.putInt("ucrop.MaxSizeY", height);
        }

        public void setAllowedGestures(int scale, int rotate, int aspectRatio) {
            bundle.putIntArray("ucrop.AllowedGestures", new int[]{scale, rotate, aspectRatio});
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat("ucrop.AspectRatioX", x);
            bundle.putFloat("ucrop.AspectRatioY", y);
        }
    }
}
