/*
 * Shows a short toast for each outcome of a share action: success, failure or cancel. It uses
 * string resources and the application Context, so it does not need an Activity.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import zhishang.com.juyou.R;

class ShareResultListener implements PlatformActionListener {
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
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
