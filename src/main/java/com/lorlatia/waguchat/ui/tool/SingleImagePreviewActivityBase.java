/*
 * Loads the "image_path" extra into a full-screen image with Glide, and closes when the image is
 * tapped.
 */
package com.lorlatia.waguchat.ui.tool;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Full-screen preview of the image at "image_path" (local path or url).
 */
public class SingleImagePreviewActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_image_preview);
        ImageView imageView = findViewById(R.id.preview_iv);
        // Glide loads asynchronously and is bound to this activity's lifecycle, so a load still
        // running is dropped when the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("image_path")).into(imageView);
        imageView.setOnClickListener(v -> finish());
    }
}
