package com.lorlatia.waguchat.ui.circle.range;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * New likes and comments on my posts; "OpenALL" = whole list, "type" = "ISNEAR" from the nearby tab.
 */
public class NewZanActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getBooleanExtra("OpenALL", false)
                ? R.string.screen_new_zan_all : R.string.screen_new_zan);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(getIntent().getStringExtra("type"));
    }
}
