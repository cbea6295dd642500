/*
 * Share-result callback that reports a platform share's success, failure or cancel as a short
 * toast.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import zhishang.com.juyou.R;

class JMNewFriendActivityBaseV2ShareListener implements PlatformActionListener {
    final JMNewFriendActivityBaseV2 activity;

    JMNewFriendActivityBaseV2ShareListener(JMNewFriendActivityBaseV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Toasts use the application context, so a callback that arrives after the activity has
        // closed can still show one.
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
