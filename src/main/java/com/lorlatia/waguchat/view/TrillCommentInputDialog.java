/*
 * Shows a title-less dialog pinned to the bottom at full width. The send button trims the input
 * and, only when text remains, passes it to the listener and closes the dialog.
 */
package com.lorlatia.waguchat.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import zhishang.com.juyou.R;

/**
 * Input box at the bottom of the screen with a hint and a send button; sends non-empty text to
 * the listener and closes.
 */
public class TrillCommentInputDialog extends Dialog {

    public interface OnSendCommentListener {
        void sendComment(String msg);
    }

    public TrillCommentInputDialog(Context context, String hint, OnSendCommentListener listener) {
        super(context);
        // requestWindowFeature must run before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trill_comment_input_dialog);
        EditText input = findViewById(R.id.comment_input);
        input.setHint(hint);
        findViewById(R.id.comment_send).setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            // Input of only whitespace is ignored, and the dialog stays open.
            if (!TextUtils.isEmpty(text)) {
                listener.sendComment(text);
                dismiss();
            }
        });
        // The window sits at the bottom and spans the full width, with its height following the
        // content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
