/*
 * Shows a group-chat screen titled with the "nickName" extra, with the room jid from "userId" in
 * its body; the back arrow finishes.
 */
package com.lorlatia.waguchat.ui.message;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Group chat of the room "userId" (jid) named "nickName".
 */
public class MucChatActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra comes back as null from getStringExtra, which TextView shows as empty
        // text.
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getStringExtra("nickName"));
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(getIntent().getStringExtra("userId"));
    }
}
