/*
 * Shows short toasts through one shared instance that keeps a single Toast, cancelling it when the
 * text changes so messages replace each other instead of queuing.
 */
package com.lorlatia.util;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

public class GToast {

    private String mTempStr = "";
    public static GToast instance = null;
    private Toast toast = null;

    private GToast() {
    }

    public static GToast getInsance() {
        if (instance == null) {
            instance = new GToast();
        }
        return instance;
    }

    public void show(String text) {
        if (toast == null) {
            mTempStr = text;
            toast = Toast.makeText(App.getContext(), mTempStr, Toast.LENGTH_SHORT);
        } else {
            // A repeat of the last text is skipped and clears the remembered text, so the next
            // identical call shows again.
            if (mTempStr.equals(text)) {
                mTempStr = "";
                return;
            } else {
                toast.cancel();
                toast = Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT);
                mTempStr = text;
            }
        }
        toast.show();
    }

}
