/*
 * Two static factories each build a dialog, show it at once and return it, so the caller can still
 * change or dismiss it. The caller's listener is passed through unchanged and is the only way a
 * result comes back.
 */
package com.lorlatia.ui.util;

import android.content.Context;

/**
 * Factories that build and show the menu and input dialogs.
 */
public class AleDialogUtils {

    public static SelectCheckDialog selectcheckDialog(Context context, String item1, String item2, String item3,
                                                      String item4, String item5,
                                                      SelectCheckDialog.OnSelectItemClickListener listener) {
        // The five labels become one fixed array in slot order; a null or empty label hides that
        // row in SelectCheckDialog.
        SelectCheckDialog dialog = new SelectCheckDialog(context,
                new String[]{item1, item2, item3, item4, item5}, listener);
        dialog.show();
        return dialog;
    }

    /**
     * @param showCancel show a cancel button
     * @param widthDp    width of the dialog in dp
     * @param cancelable whether back / a tap outside closes it
     */
    public static PromptBoxDialog dialogStyleOfEdit(Context context, String title, boolean showCancel, int widthDp,
                                                    boolean cancelable, PromptBoxDialog.OnConfirmClickListener listener) {
        PromptBoxDialog dialog = new PromptBoxDialog(context, title, showCancel, listener);
        dialog.setCancelable(cancelable);
        dialog.show();
        // The dp width is turned into pixels with the display density and truncated by the cast,
        // e.g. 280 dp at density 2.75 gives 770 px; the height follows the content.
        dialog.getWindow().setLayout((int) (widthDp * context.getResources().getDisplayMetrics().density),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
