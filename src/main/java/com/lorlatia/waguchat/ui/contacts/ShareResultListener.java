/*
 * Reports the outcome of a ShareSDK platform action as a short toast: completion, error and
 * cancellation each show their own string resource, using the application context rather than the
 * stored activity.
 */
package com.lorlatia.waguchat.ui.contacts;

import android.widget.Toast;

import cloud.wagukeji.im.waguchat.App;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import zhishang.com.juyou.R;

class ShareResultListener implements PlatformActionListener {
    /**
     * Activity passed in by the creator; the three callbacks shown here do not read it.
     */
    final JMNewFriendActivityBase activity;
    ShareResultListener(final JMNewFriendActivityBase activity){
        this.activity = activity;
    }
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        Toast.makeText(App.getContext(), R.string.share_succes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Toast.makeText(App.getContext(), R.string.share_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(App.getContext(), R.string.share_cancel, Toast.LENGTH_SHORT).show();
    }
}
