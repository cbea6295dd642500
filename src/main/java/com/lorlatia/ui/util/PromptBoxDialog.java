/*
 * Builds a title-less dialog from a layout holding a title, one edit field, an optional cancel
 * button and a confirm button. Confirm trims the field. Blank input leaves the dialog open and the
 * listener uncalled. Otherwise the dialog closes before the listener gets the text.
 */
package com.lorlatia.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import zhishang.com.juyou.R;

/**
 * Titled dialog with one number field; confirm passes the entered text, when there is any, to
 * the listener.
 */
public class PromptBoxDialog extends Dialog {
    /**
     * Kept as a field so the confirm handler and setdEditTextMes work on the same view.
     */
    private final EditText editText;

    public interface OnConfirmClickListener {
        void onConfirmClick(View v, String text);
    }

    public PromptBoxDialog(Context context, String title, boolean showCancel, OnConfirmClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prompt_box_dialog);
        ((TextView) findViewById(R.id.prompt_title)).setText(title);
        editText = findViewById(R.id.prompt_edit);
        View cancel = findViewById(R.id.prompt_cancel);
        // GONE rather than INVISIBLE, so a hidden cancel button takes no space in the layout.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dismiss());
        findViewById(R.id.prompt_confirm).setOnClickListener(v -> {
            // Because of the trim, input of only spaces counts as empty and confirm does nothing.
            String text = editText.getText().toString().trim();
            if (!text.isEmpty()) {
                dismiss();
                listener.onConfirmClick(v, text);
            }
        });
    }

    /**
     * Pre-fills the field and returns this, so the call can be chained after construction.
     */
    public PromptBoxDialog setdEditTextMes(String text) {
        editText.setText(text);
        return this;
    }
}
