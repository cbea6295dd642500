package com.lorlatia.tool.boxing;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import zhishang.com.juyou.R;

/**
 * boxing使用的图片加载方式
 */
public class BoxingGlideLoader implements IBoxingMediaLoader {

    public BoxingGlideLoader() {
    }


    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        absPath = "file://" + absPath;
        // An IllegalArgumentException from Glide is swallowed here, so a failed thumbnail request
        // does not propagate to the picker.
        try {
            Glide.with(img.getContext())
                    .load(absPath)
                    .placeholder(R.drawable.ic_default_image)
                    .crossFade()
                    .centerCrop()
                    .into(img);
        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Loads the full image as a Bitmap; the listener reports failure or success to the callback
     * when one is given, and otherwise leaves the result to Glide.
     */
    @Override
    public void displayRaw(final ImageView img, String absPath, int width, int height, final IBoxingCallback callback) {
        absPath = "file://" + absPath;

        Glide.with(img.getContext())
                .load(absPath)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String path, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning true tells Glide the failure was handled by the callback; with
                        // no callback, false lets Glide apply its own error handling to the
                        // target.
                        if (callback != null) {
                            callback.onFail(e);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String path, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The bitmap is set on the view before success is signalled, and true
                        // stops Glide from setting it a second time; if the bitmap or the callback
                        // is null, false lets Glide put the resource into the view itself.
                        if (bitmap != null && callback != null) {
                            img.setImageBitmap(bitmap);
                            callback.onSuccess();
                            return true;
                        }
                        return false;
                    }
                })
                .into(img);
    }

    /**
     * Behaves like the Boxing overload above but takes no size arguments, and it is not part of
     * the interface.
     */
    public void displayRaw(final ImageView img, String absPath, final IBoxingCallback callback) {
        absPath = "file://" + absPath;

        Glide.with(img.getContext())
                .load(absPath)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String path, Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onFail(e);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String path, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (bitmap != null && callback != null) {
                            img.setImageBitmap(bitmap);
                            callback.onSuccess();
                            return true;
                        }
                        return false;
                    }
                })
                .into(img);
    }
}
