/*
 * Container screen that adds NearbyDynamicFragment only on first creation; on recreation the
 * fragment manager restores it, so the savedInstanceState check prevents a second copy.
 */
package com.lorlatia.waguchat.activity;

import android.os.Bundle;

import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.nearby.NearbyDynamicFragment;

import zhishang.com.juyou.R;

/**
 * Life circle screen: hosts NearbyDynamicFragment with the nearby feed.
 */
public class SHQActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.screen_container, new NearbyDynamicFragment()).commit();
        }
    }
}
