/*
 * Shows the shared info layout with the blacklist title and a back arrow that finishes the screen.
 * It keeps ActivityBase's login requirement.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Blacklist screen.
 */
public class BlackActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_black);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
    }
}
