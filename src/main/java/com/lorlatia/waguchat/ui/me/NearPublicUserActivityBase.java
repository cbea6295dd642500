/*
 * Shows a user-list screen whose title is picked from the "ActionFromType" extra, with a back
 * arrow that finishes.
 */
package com.lorlatia.waguchat.ui.me;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * User list by "ActionFromType": ActionFromTypeGz (I follow), ActionFromTypeFs (my fans),
 * ActionFromTypeKw (who viewed me).
 */
public class NearPublicUserActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        // The constants sit on the left of equals, so a null type does not throw; null,
        // "ActionFromTypeGz" or any unknown value all fall through to the my-attention title.
        String type = getIntent().getStringExtra("ActionFromType");
        ((TextView) findViewById(R.id.tv_title_center)).setText("ActionFromTypeFs".equals(type) ? R.string.screen_my_fans
                : "ActionFromTypeKw".equals(type) ? R.string.screen_who_see_me : R.string.screen_my_attention);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
    }
}
