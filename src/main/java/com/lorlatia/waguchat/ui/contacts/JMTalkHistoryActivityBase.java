/*
 * Shows a titled screen whose body text is the "friend" extra, with a back arrow that finishes the
 * activity.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Chat history with the user whose id is the String extra "friend".
 */
public class JMTalkHistoryActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById below looks up views inside
        // screen_info and finds none before it.
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_talk_history);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(getIntent().getStringExtra("friend"));
    }
}
