// Stand-in for Boxing's BoxingCropOption: the crop configuration; holds what it is given.
package com.bilibili.boxing.model.config;

import android.net.Uri;

/**
 * Unlike Boxing's BoxingCropOption, which implements Parcelable, this stub does not, so it cannot
 * be written into an Intent or Bundle.
 */
public class BoxingCropOption {
    private final Uri destination;
    private int maxWidth, maxHeight;
    private float aspectRatioX, aspectRatioY;

    public BoxingCropOption(Uri destination) {
        this.destination = destination;
    }

    public BoxingCropOption withMaxResultSize(int w, int h) {
        maxWidth = w;
        maxHeight = h;
        return this;
    }

    public BoxingCropOption aspectRatio(float x, float y) {
        aspectRatioX = x;
        aspectRatioY = y;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public float getAspectRatioX() {
        return aspectRatioX;
    }

    public float getAspectRatioY() {
        return aspectRatioY;
    }

    public Uri getDestination() {
        return destination;
    }
}
