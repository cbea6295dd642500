/*
 * Shows short toasts from text or a string resource and silently skips them when the context is
 * null; the error helpers only fix the message text.
 */
package com.lorlatia.waguchat.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorNet(Context context) {
        showToast(context, "网络异常，请检查网络");
    }

    /**
     * Same toast as showErrorNet under a second name.
     */
    public static void showNetError(Context context) {
        showErrorNet(context);
    }

    public static void showErrorData(Context context) {
        showToast(context, "获取数据失败");
    }
}
