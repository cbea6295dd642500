/*
 * Builds its strip in code: one TextView per label of the view_near_tabs array, each getting an
 * equal share of the width, then the add icon at the end. A tap goes through select, which moves
 * the highlight unless the tab is the last one, then tells the listener. The first tab is
 * highlighted from the start.
 */
package com.lorlatia.waguchat.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zhishang.com.juyou.R;

/**
 * Tab strip of the Nearby page: six tabs (hot, city, nearby, follow, video, more) and a "+"
 * button. Tapping a tab highlights it and reports its position.
 */
public class TabViewNear {
    private final LinearLayout view;
    private final TextView[] tabs;
    private final ImageView addView;
    /**
     * Null until setOnTabSelectedLisenter is called, so taps before that only move the highlight.
     */
    private OnTabSelectedLisenter listener;

    public interface OnTabSelectedLisenter {
        void onSelected(int position, View btnView);

        void onAdd(View view);
    }

    public TabViewNear(Activity activity) {
        view = new LinearLayout(activity);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // 10 dp in pixels; at density 3 this is 30.
        int pad = (int) (10 * activity.getResources().getDisplayMetrics().density);
        String[] labels = activity.getResources().getStringArray(R.array.view_near_tabs);
        // The tab count follows the length of the label array.
        tabs = new TextView[labels.length];
        for (int i = 0; i < labels.length; i++) {
            TextView tab = new TextView(activity);
            tab.setText(labels[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, pad, 0, pad);
            final int position = i;
            tab.setOnClickListener(v -> select(position));
            // Width 0 with weight 1 splits the space left after the add icon evenly among the
            // tabs.
            view.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        addView = new ImageView(activity);
        // The id lets other code find the add icon as R.id.iv_title_right.
        addView.setId(R.id.iv_title_right);
        addView.setImageResource(R.drawable.ic_app_add_black);
        addView.setPadding(pad, pad, pad, pad);
        view.addView(addView);
        highlight(0);
    }

    public View getView() {
        return view;
    }

    public void setOnTabSelectedLisenter(OnTabSelectedLisenter l) {
        listener = l;
        // onAdd runs at once with the add icon so the caller can wire it; l must not be null.
        l.onAdd(addView);
    }

    private void select(int position) {
        // The last tab only opens a menu, so the highlighted tab stays where it was.
        if (position < tabs.length - 1) {
            highlight(position);
        }
        if (listener != null) {
            // The tapped tab is passed as the button view, so the caller can anchor something to
            // it. With six tabs, tapping position 5 reports it while the earlier highlight stays.
            listener.onSelected(position, tabs[position]);
        }
    }

    private void highlight(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab is dark grey and bold; the others are lighter grey and normal.
            tabs[i].setTextColor(i == position ? 0xFF333333 : 0xFF999999);
            tabs[i].setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
