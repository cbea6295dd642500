/*
 * Shows a call screen built from the launching intent alone: the title comes from isvoice, which
 * defaults to true so a missing flag shows the voice title, and the text puts the user name and
 * target id into the calling string. The left title icon closes it.
 */
package com.lorlatia.waguchat.call;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Outgoing-call screen: "isvoice" (voice or video), "fromuserid", "touserid", "username" and,
 * when the server gave one, "meetUrl".
 */
public class JMActionBackActivityBaseJitsi_pre extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getBooleanExtra("isvoice", true)
                ? R.string.screen_voice_call : R.string.screen_video_call);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        // A null meetUrl adds nothing; a present one goes on its own line below the calling text.
        String meetUrl = getIntent().getStringExtra("meetUrl");
        ((TextView) findViewById(R.id.screen_info)).setText(getString(R.string.screen_calling,
                getIntent().getStringExtra("username"), getIntent().getStringExtra("touserid"))
                + (meetUrl == null ? "" : "\n" + meetUrl));
    }
}
