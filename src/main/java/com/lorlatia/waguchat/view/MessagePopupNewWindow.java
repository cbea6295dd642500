/*
 * Inflates the menu layout into a focusable wrap-content popup and wires all four items to one
 * listener, which tells them apart by view id.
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
 * "New message" menu: call one, group call, clear records, group video; items call the listener.
 */
public class MessagePopupNewWindow extends PopupWindow {

    public MessagePopupNewWindow(Activity activity, View.OnClickListener listener) {
        super(activity.getLayoutInflater().inflate(R.layout.message_popup_new_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] ids = {R.id.create_call_one, R.id.create_call_all, R.id.create_clean_all, R.id.create_video_all};
        for (int id : ids) {
            getContentView().findViewById(id).setOnClickListener(listener);
        }
        // Setting a background drawable together with outside touchability lets a tap outside the
        // popup close it; the transparent drawable leaves the layout's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
