package com.lorlatia.waguchat.ui.nearby;

import androidx.fragment.app.Fragment;

/**
 * Nearby people page (only its type is used by NearFragment).
 */
public class NearbyPreFragment extends Fragment {
}
