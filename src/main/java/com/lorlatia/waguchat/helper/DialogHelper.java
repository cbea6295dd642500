/*
 * Keeps at most one progress dialog in a static field, so showing a new one first closes the old
 * one, and dismissProgressDialog always clears the field. The input and message dialogs are built
 * and shown at once and need no cleanup here.
 */
package com.lorlatia.waguchat.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import zhishang.com.juyou.R;

/**
 * Shared dialogs: one modal progress dialog, a length-limited single-line input dialog and a
 * message dialog with an OK button.
 */
public class DialogHelper {
    private static final int INPUT_MAX_LENGTH = 50;
    private static ProgressDialog progressDialog;

    public static void showDefaulteMessageProgressDialog(Activity activity) {
        // Runs before the finishing check, so even a finishing activity closes the old dialog.
        dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        // Indeterminate and not cancelable, so it stays up until dismissProgressDialog is called.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.view_please_wait), true, false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The activity's window is already gone.
            }
        }
        // Cleared even when the dialog was not showing, so no closed dialog is kept.
        progressDialog = null;
    }

    /** On confirm, onSure receives the EditText itself as the clicked view. */
    public static AlertDialog limitSingleInputDialog(Activity activity, String title, String hint, View.OnClickListener onSure) {
        EditText editText = new EditText(activity);
        editText.setSingleLine();
        editText.setHint(hint);
        // LengthFilter caps the text at INPUT_MAX_LENGTH characters, whether typed or pasted.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(INPUT_MAX_LENGTH)});
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(editText)
                .setNegativeButton(R.string.view_cancel, null)
                .setPositiveButton(R.string.view_ok, (d, w) -> onSure.onClick(editText))
                .show();
    }

    public static void tip(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.view_ok, null).show();
    }
}
