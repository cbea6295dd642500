package com.lorlatia.waguchat.ui.nearby;

import androidx.fragment.app.Fragment;

/**
 * Nearby groups page (only its type is used by NearFragment).
 */
public class NearbyQunFragment extends Fragment {
}
