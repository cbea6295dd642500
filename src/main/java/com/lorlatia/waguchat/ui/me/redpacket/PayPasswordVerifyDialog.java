/*
 * Builds a title-less pay-password dialog in its constructor and lets callers fill in the action
 * text and the amount, and register a callback. A text watcher on the password field calls that
 * callback whenever the field's length becomes exactly six. The listener field is read only at
 * that moment, so it may be set after construction as long as it is set before the sixth digit.
 */
package com.lorlatia.waguchat.ui.me.redpacket;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import zhishang.com.juyou.R;

/**
 * Shows what is paid and the amount, and collects the six-digit pay password; the listener gets
 * the password as soon as the sixth digit is typed.
 */
public class PayPasswordVerifyDialog extends Dialog {
    /**
     * Compared with ==, so only a text of exactly six characters fires; a longer text, such as a
     * paste of seven, does not.
     */
    private static final int PASSWORD_LENGTH = 6;
    private OnInputFinishListener listener;

    public interface OnInputFinishListener {
        void onInputFinish(String password);
    }

    public PayPasswordVerifyDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature requested after content is
        // added makes the dialog throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_password_verify_dialog);
        findViewById(R.id.pay_close).setOnClickListener(v -> dismiss());
        EditText input = findViewById(R.id.pay_password);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires again each time the length returns to six, for example after deleting one
                // digit and retyping it; with no listener set, the input is dropped.
                if (s.length() == PASSWORD_LENGTH && listener != null) {
                    listener.onInputFinish(s.toString());
                }
            }
        });
    }

    public void setAction(String action) {
        ((TextView) findViewById(R.id.pay_action)).setText(action);
    }

    /**
     * The amount string is placed into the view_pay_money format resource, so any currency sign or
     * unit comes from that resource.
     */
    public void setMoney(String money) {
        ((TextView) findViewById(R.id.pay_money)).setText(getContext().getString(R.string.view_pay_money, money));
    }

    public void setOnInputFinishListener(OnInputFinishListener l) {
        listener = l;
    }
}
