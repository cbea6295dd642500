/*
 * A focusable popup of wrap-content size, inflated from jm_select_pic_popup_window. All six items
 * share the one listener, which tells them apart by the id of the clicked view.
 */
package com.lorlatia.waguchat.ui.circle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import zhishang.com.juyou.R;

/**
 * "Publish" menu: new likes, picture, voice, video, file and red packet; every item calls the
 * listener it was given.
 */
public class JMSelectPicPopupWindow extends PopupWindow {

    public JMSelectPicPopupWindow(Activity activity, View.OnClickListener itemsOnClick) {
        super(activity.getLayoutInflater().inflate(R.layout.jm_select_pic_popup_window, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int[] ids = {R.id.new_comment, R.id.btn_send_picture, R.id.btn_send_voice, R.id.btn_send_video,
                R.id.btn_send_file, R.id.btn_send_redpakeage};
        for (int id : ids) {
            getContentView().findViewById(id).setOnClickListener(itemsOnClick);
        }
        // A transparent background plus outside touch lets a tap outside close the popup; an item
        // click does not dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
