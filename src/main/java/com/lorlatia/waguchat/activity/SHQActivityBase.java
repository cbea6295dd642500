package com.lorlatia.waguchat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Life circle screen.
 */
public class SHQActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.life_circle);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
    }
}
