/*
 * Shows a short toast using the application context, so no activity is needed.
 */
package com.lorlatia.util;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

public class ToastUtil {

    public static void showMessage(String text) {
        Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
