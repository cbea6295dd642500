/*
 * Builds a full-width dialog anchored to the bottom, with five text rows and a cancel row from one
 * layout. Each row's label and visibility come from the matching slot of the items array. Each tap
 * dismisses the dialog before forwarding to the listener method for that row.
 */
package com.lorlatia.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import zhishang.com.juyou.R;

/**
 * Bottom menu of up to five items; items with an empty label are hidden. A tap closes the menu
 * and calls the matching listener method.
 */
public class SelectCheckDialog extends Dialog {
    /**
     * Row view ids in display order; index i here pairs with items[i] and with the i-th listener
     * method.
     */
    private static final int[] ITEM_IDS = {R.id.select_item_one, R.id.select_item_two, R.id.select_item_three,
            R.id.select_item_four, R.id.select_item_five};

    public interface OnSelectItemClickListener {
        void selectItemOne(View v);

        void selectItemTwo(View v);

        void selectItemThree(View v);

        void selectItemFour(View v);

        void selectItemFive(View v);
    }

    /**
     * items must hold at least five entries, because every index of ITEM_IDS reads items[i]; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    public SelectCheckDialog(Context context, String[] items, OnSelectItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.select_check_dialog);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            TextView item = findViewById(ITEM_IDS[i]);
            item.setText(items[i]);
            item.setVisibility(TextUtils.isEmpty(items[i]) ? View.GONE : View.VISIBLE);
            // A copy of i is needed because the lambda may only capture an effectively final
            // variable.
            final int index = i;
            item.setOnClickListener(v -> {
                dismiss();
                switch (index) {
                    case 0: listener.selectItemOne(v); break;
                    case 1: listener.selectItemTwo(v); break;
                    case 2: listener.selectItemThree(v); break;
                    case 3: listener.selectItemFour(v); break;
                    // default covers index 4; an index never goes past 4 because the loop runs
                    // over five ids.
                    default: listener.selectItemFive(v); break;
                }
            });
        }
        findViewById(R.id.select_cancel).setOnClickListener(v -> dismiss());
        // The window settings are made in the constructor, so they are already in place when
        // show() is called.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
