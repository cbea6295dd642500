/*
 * Reserves one pixel after every child, at its bottom or right edge, and paints a light gray
 * rectangle into that gap in onDraw. Only the orientation argument matters; the context is not
 * used.
 */
package com.lorlatia.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One-pixel separator after each row. HORIZONTAL (0) draws horizontal lines between stacked
 * rows; VERTICAL draws vertical lines between side-by-side items.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    /**
     * True only for LinearLayoutManager.HORIZONTAL; any other orientation value gives vertical
     * lines.
     */
    private final boolean horizontalLines;
    private final Paint paint = new Paint();

    public RecycleViewDivider(Context context, int orientation) {
        horizontalLines = orientation == LinearLayoutManager.HORIZONTAL;
        paint.setColor(0xFFE5E5E5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (horizontalLines) {
            // The 1 px bottom inset makes the gap that onDraw fills; without it the line would sit
            // under the next row.
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only children attached now are iterated, so lines follow the rows on screen; onDraw
        // paints beneath the children, so only the reserved gap shows the color.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (horizontalLines) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + 1, child.getBottom(), paint);
            }
        }
    }
}
