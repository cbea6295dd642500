/*
 * Inflates the Nearby menu into a focusable wrap-content popup and wires its three items to one
 * listener, which tells them apart by view id. It can hide the first item.
 */
package com.lorlatia.waguchat.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import zhishang.com.juyou.R;

/**
 * Menu of the Nearby tab: nearby people (a1, hidden when searching friends is switched off),
 * nearby groups (a2) and near me (a3).
 */
public class NearPopupWindow extends PopupWindow {

    public NearPopupWindow(Activity activity, View.OnClickListener listener, boolean hideSearchFriend) {
        super(activity.getLayoutInflater().inflate(R.layout.near_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View content = getContentView();
        content.findViewById(R.id.a1).setOnClickListener(listener);
        content.findViewById(R.id.a2).setOnClickListener(listener);
        content.findViewById(R.id.a3).setOnClickListener(listener);
        // GONE takes a1 out of the layout, so the other items close up; its listener stays set but
        // cannot be tapped.
        if (hideSearchFriend) {
            content.findViewById(R.id.a1).setVisibility(View.GONE);
        }
        // A transparent background plus outside touchability lets a tap outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
