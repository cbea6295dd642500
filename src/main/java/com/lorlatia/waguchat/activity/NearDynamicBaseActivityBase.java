/*
 * Hosts NearFragment in a container layout and publishes the running instance in a static field,
 * which is cleared when that instance is destroyed.
 */
package com.lorlatia.waguchat.activity;

import android.os.Bundle;

import com.lorlatia.waguchat.fragment.NearFragment;
import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * Stand-alone nearby screen hosting NearFragment; while it runs, NearFragment shows a back arrow.
 */
public class NearDynamicBaseActivityBase extends ActivityBase {
    public static NearDynamicBaseActivityBase nearDynamicBaseActivityBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so code that runs during the base setup or the fragment's
        // creation already sees this instance.
        nearDynamicBaseActivityBase = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_container);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.screen_container, new NearFragment()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // It clears only its own reference, so a newer instance created before this one is
        // destroyed stays published.
        if (nearDynamicBaseActivityBase == this) {
            nearDynamicBaseActivityBase = null;
        }
    }
}
