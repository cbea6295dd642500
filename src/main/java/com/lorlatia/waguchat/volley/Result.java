/*
 * Holds the result code and message shared by the response beans. defaultParser turns a result
 * into a success flag and, when asked, shows the failure message on the main thread.
 */
package com.lorlatia.waguchat.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorlatia.waguchat.util.ToastUtil;

/**
 * Base of the answer beans: resultCode (1 = success) and resultMsg.
 */
public class Result {
    /**
     * Defaults to 0, so a bean whose code was never set counts as a failure.
     */
    private int resultCode;
    private String resultMsg;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    // True for a successful result; otherwise false, and with showToast the error is shown
    // (posted to the main thread, callers may run in the background).
    public static boolean defaultParser(Context context, Result result, boolean showToast) {
        // A null result is a failure too.
        if (result != null && result.getResultCode() == 1) {
            return true;
        }
        if (showToast) {
            // The method returns false before the toast appears, since the toast is only posted.
            // Example: code 0 with message "x" shows "x"; a null or empty message shows the
            // generic data error.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (result == null || TextUtils.isEmpty(result.getResultMsg())) {
                    ToastUtil.showErrorData(context);
                } else {
                    ToastUtil.showToast(context, result.getResultMsg());
                }
            });
        }
        return false;
    }
}
