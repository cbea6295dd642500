/*
 * Declares a PopupWindow subclass with no behaviour of its own, plus a nested bean that pairs a
 * bitmap with a step count.
 */
package com.lorlatia.waguchat.view;

import android.graphics.Bitmap;
import android.widget.PopupWindow;

/**
 * Share sheet; the app uses its CompressResult to shrink share thumbnails step by step.
 */
public class SharePopupWindow extends PopupWindow {

    /** One halving step of a share thumbnail and the number of steps done. */
    public static class CompressResult {
        /**
         * Both fields start empty, bitmap null and index 0, until a caller sets them; the bean
         * holds no compression logic itself.
         */
        private Bitmap bitmap;
        private int index;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
