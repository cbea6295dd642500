/*
 * Shows one toast for each outcome of a ShareSDK platform action: success, failure or cancel. It
 * uses the application context rather than the stored activity.
 */
package com.lorlatia.waguchat.activity;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import zhishang.com.juyou.R;

class ShareListener implements PlatformActionListener {

    final NearCircleDetailActivityBase activity;

    ShareListener(NearCircleDetailActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The int argument and the result map are ignored, so every successful share shows the
        // same toast.
        Toast.makeText(App.getContext(), R.string.share_succes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Toast.makeText(App.getContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        Toast.makeText(App.getContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
    }
}
