/*
 * Factory for the hot feed, which reuses NearbyDynamicFragment and differs only by the
 * ARG_IS_COMMENT flag.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.os.Bundle;

/**
 * The promoted ("hot") nearby feed: a NearbyDynamicFragment with ARG_IS_COMMENT set.
 */
public class NearHotFragment extends NearbyDynamicFragment {

    public static NearHotFragment newInstance() {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_COMMENT, true);
        NearHotFragment fragment = new NearHotFragment();
        // The flag goes into the arguments Bundle so it survives re-creation of the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
