/*
 * Turns the result of a ShareSDK platform action into a short toast, with one string resource each
 * for completion, error and cancellation, shown through App.getContext() rather than the activity.
 * The platform, action code, result map and throwable are not inspected, so every platform gets
 * the same message.
 */
package com.lorlatia.waguchat.activity;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import zhishang.com.juyou.R;

class ShareActionListener implements PlatformActionListener  {

    private final NearCircleDetailActivityBase2 activity;

    ShareActionListener(NearCircleDetailActivityBase2 activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> hashMap) {
        Toast.makeText(App.getContext(), R.string.share_succes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        Toast.makeText(App.getContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform plat, int action) {
        Toast.makeText(App.getContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
    }
}
