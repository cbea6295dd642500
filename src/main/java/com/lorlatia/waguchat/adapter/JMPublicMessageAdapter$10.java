package com.lorlatia.waguchat.adapter;

import android.view.View;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.JsonCallback;

import com.lorlatia.util.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for a follow request; it hides this row's follow button only when resultCode is 1.
 */
class JMPublicMessageAdapter$10 extends JsonCallback {
    final JMPublicMessageAdapter.ViewHolder holder;
    final JMPublicMessageAdapter adapter;

    JMPublicMessageAdapter$10(JMPublicMessageAdapter adapter, JMPublicMessageAdapter.ViewHolder viewHolder) {
        super();
        this.adapter = adapter;
        this.holder = viewHolder;
    }

    public void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            int resultCode = json.getInt("resultCode");
            if (resultCode == 1) {
                ToastUtil.showMessage("关注成功");
                this.holder.tvAttention.setVisibility(View.GONE);
            } else {
                // Otherwise shows the server's resultMsg. Malformed JSON or a missing key is only
                // logged.
                ToastUtil.showMessage(json.getString("resultMsg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onError(Call call, Exception e) {
    }
}
