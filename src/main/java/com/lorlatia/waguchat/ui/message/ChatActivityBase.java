/*
 * Shows a one-to-one chat screen for the serialized Friend extra: the title is the remark name, or
 * the nickname when the remark is empty, and the body shows the friend's user id.
 */
package com.lorlatia.waguchat.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * One-to-one chat with the Friend given in "friend" ("isserch" is always false).
 */
public class ChatActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        // Read as Serializable and cast, so the caller must put a Friend under "friend", because
        // every later line uses it.
        Friend friend = (Friend) getIntent().getSerializableExtra("friend");
        ((TextView) findViewById(R.id.tv_title_center)).setText(
                TextUtils.isEmpty(friend.getRemarkName()) ? friend.getNickName() : friend.getRemarkName());
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(friend.getUserId());
    }
}
