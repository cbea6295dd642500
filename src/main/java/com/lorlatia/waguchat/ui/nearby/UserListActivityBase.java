/*
 * Shows the user search screen, with the keyword and filter values rendered into the body through
 * the screen_user_list_filter format.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * User search results for "key_word" and the filters sex, min_age, max_age, show_time.
 */
public class UserListActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_user_list);
        // When absent, the filter extras read below default to sex 0, ages 0 to 200 and show_time
        // 0.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(getString(R.string.screen_user_list_filter,
                getIntent().getStringExtra("key_word"), getIntent().getIntExtra("sex", 0),
                getIntent().getIntExtra("min_age", 0), getIntent().getIntExtra("max_age", 200),
                getIntent().getIntExtra("show_time", 0)));
    }
}
