/*
 * Shows a title-less dialog built from the verify layout. setVerifyClickListener then sets the
 * hint and wires cancel and send, and each button closes the dialog before calling back.
 */
package com.lorlatia.waguchat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import zhishang.com.juyou.R;

/**
 * Asks for the reason to join a room whose owner must approve; "send" passes the text on.
 */
public class VerifyDialog extends Dialog {

    public interface VerifyClickListener {
        void cancel();

        void send(String content);
    }

    public VerifyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.verify_dialog);
    }

    /**
     * Call this after construction, since the views come from the content set there. send passes
     * the trimmed text even when it is empty.
     */
    public void setVerifyClickListener(String hint, VerifyClickListener l) {
        EditText input = findViewById(R.id.verify_input);
        input.setHint(hint);
        findViewById(R.id.verify_cancel).setOnClickListener(v -> {
            dismiss();
            l.cancel();
        });
        findViewById(R.id.verify_send).setOnClickListener(v -> {
            dismiss();
            l.send(input.getText().toString().trim());
        });
    }
}
