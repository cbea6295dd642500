package com.lorlatia.waguchat.ui.nearby;

import androidx.fragment.app.Fragment;

/**
 * Nearby "me" page (only its type is used by NearFragment).
 */
public class NearbyMeFragment extends Fragment {
}
