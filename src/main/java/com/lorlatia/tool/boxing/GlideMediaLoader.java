/*
 * Loads images into views through Glide, with with() mapping an Activity, Fragment or plain
 * Context to the matching Glide request manager. Paths ending in .gif take a GIF route, either
 * through AlxGifHelper for a GifImageView or through Glide's GIF decoding. Other paths go through
 * Glide with full disk caching. Head images reuse load with a fixed placeholder drawable.
 */
package com.lorlatia.tool.boxing;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorlatia.util.AlxGifHelper;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;
import zhishang.com.juyou.R;

public class GlideMediaLoader {

    /**
     * 加载图片
     */
	public static void load(Object context, final View imageView, final String iconUrl) {
        load(context, imageView, iconUrl, 0);
    }

    /**
     * Chooses the route by the URL suffix, compared case-insensitively, so photo.GIF counts as a
     * GIF; String.valueOf turns a null URL into the text "null", so these checks do not throw.
     */
    public static void load(Object context, final View imageView, final String iconUrl, int placeholder) {
        boolean isHttp = String.valueOf(iconUrl).startsWith("http");
        DrawableTypeRequest<String> request = with(context).load(iconUrl);
        
        if (String.valueOf(iconUrl).toLowerCase().endsWith(".gif")) {
            // 本地文件使用GifImageView
            if (imageView instanceof GifImageView) {
                // A GifImageView is handed to AlxGifHelper with the value 500 instead of going
                // through Glide.
                AlxGifHelper.displayImage(iconUrl, (GifImageView) imageView,
						500);
            } else {
                // Other views get Glide's GIF decoding with load animation suppressed and only the
                // source data cached on disk; the view must be an ImageView or the cast throws
                // ClassCastException.
                request.asGif().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(placeholder)
                        .into((ImageView) imageView);
            }
        } else {
            // Non-GIF images cache both the source and the transformed result on disk.
            request.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(placeholder).into((ImageView) imageView);
        }
    }

    /**
     * 加载Gif
     */
	public static void loadGif(Object context, final View imageView, final String iconUrl) {
        // Loads from a File rather than a URL string, so iconUrl must be a local filesystem path.
        DrawableTypeRequest<File> request = with(context).load(new File(iconUrl));//new File(iconUrl)这货是个File格式
        if (String.valueOf(iconUrl).toLowerCase().endsWith(".gif")) {
            // For GIFs the same view goes to both AlxGifHelper and a Glide GIF request, so it must
            // be a GifImageView or the cast throws ClassCastException.
            AlxGifHelper.displayImage(iconUrl, (GifImageView) imageView, 0);
            request.asGif().dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(0)
                    .listener(new RequestListener<File, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, File model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GifDrawable resource, File model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning true stops Glide from setting the decoded GifDrawable into
                            // the view, so the view is left to the earlier AlxGifHelper call;
                            // onException returns false, so Glide's default failure handling still
                            // runs.
                            return true;
                        }
                    }).into((ImageView) imageView);

        } else {
            request.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(0).into((ImageView) imageView);
        }
    }

    public static void loadHead(Object context, View imageView, final String iconUrl) {
        load(context, imageView, iconUrl, R.drawable.ic_def_head);
    }
    /**
     * Activity is tested before Context because an Activity is also a Context. Any other object
     * yields null, and the load methods then throw NullPointerException when they call load on
     * that null.
     */
    static RequestManager with(Object context) {
        if (context instanceof Activity) {
            return Glide.with((Activity) context);
        }
        if (context instanceof Fragment) {
            return Glide.with((Fragment) context);
        }
        if (context instanceof Context) {
            return Glide.with((Context) context);
        }
        return null;
    }
}
