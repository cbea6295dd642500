/*
 * Hosts one NearbyDynamicFragment in screen_container and passes the "type" and "userId" extras on
 * as its arguments, under different key names.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.os.Bundle;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Hosts NearbyDynamicFragment for one user's posts ("type" = "one" with "userId") or the posts of
 * followed users ("type" = "more").
 */
public class NearPublicDynamicActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_container);
        // Runs only on a fresh start: after re-creation the fragment manager restores the earlier
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // The fragment reads these argument keys, not the activity's extra names; a missing
            // "userId" is stored as null.
            args.putString("NearPublicDynamicActivity", getIntent().getStringExtra("type"));
            args.putString("NearPublicDynamicActivityID", getIntent().getStringExtra("userId"));
            NearbyDynamicFragment fragment = new NearbyDynamicFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.screen_container, fragment).commit();
        }
    }
}
