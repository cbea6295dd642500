/*
 * Subclass of CircleImageView that only forwards its three constructors. It draws the same
 * circle-clipped image under a second class name, for layouts that refer to this name.
 */
package com.lorlatia.waguchat.view.circularImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.lorlatia.waguchat.view.CircleImageView;

/**
 * Circular (group) avatar image.
 */
public class CircularImageVIew extends CircleImageView {

    public CircularImageVIew(Context context) {
        super(context);
    }

    public CircularImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
