/*
 * BannerView inflates getLayoutId's layout and wraps each page with createHolder.
 */
package com.garterio.bannerView.base;

import android.view.View;

/** Factory for the pages of a BannerView. */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
