/*
 * Builds the group-meeting screen: the static starter writes the "isVideo" flag into the Intent,
 * and onCreate reads it back to choose between the video and voice titles.
 */
package com.lorlatia.waguchat.ui.groupchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Picks contacts for a quick group voice or video meeting.
 */
public class SelectContactsActivityBase extends ActivityBase {

    /**
     * Keeps the extra key in one place, next to the reader in onCreate.
     */
    public static void startQuicklyInitiateMeeting(Context context, boolean isVideo) {
        context.startActivity(new Intent(context, SelectContactsActivityBase.class).putExtra("isVideo", isVideo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "isVideo" extra reads as false, so the voice-meeting title is the default.
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getBooleanExtra("isVideo", false)
                ? R.string.screen_video_meeting : R.string.screen_voice_meeting);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
    }
}
