/*
 * BannerView calls it with the tapped page's data index.
 */
package com.garterio.bannerView.base;

/** Tap on a banner page; position is the index into the banner's data. */
public interface OnItemClickListener {
    void onItemClick(int position);
}
