/*
 * Loads one user's profile from the server and shows the nickname and user id. onCreate picks the
 * title from "extra_from_near", then sends a GET to USER_GET_URL with the access token and the
 * "userId" extra. The callback fills the info view or shows a toast. The request is asynchronous,
 * so the body is empty until a reply arrives and stays empty after a failed one.
 */
package com.lorlatia.waguchat.ui.other;

import android.os.Bundle;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Profile of the user "userId", loaded with USER_GET_URL ("extra_from_near": opened from a nearby
 * screen).
 */
public class BasicInfoActivityBaseV2 extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(
                getIntent().getBooleanExtra("extra_from_near", false)
                ? R.string.screen_near_user_info : R.string.screen_basic_info);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView info = findViewById(R.id.screen_info);
        Map<String, String> params = new HashMap<>();
        // The token comes from the session held by the inherited coreManager.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("userId", getIntent().getStringExtra("userId"));
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<LocalUser>(LocalUser.class) {
                    @Override
                    public void onResponse(ObjectResult<LocalUser> result) {
                        LocalUser user = result.getData();
                        // Success needs result code 1 and a non-null user; code 1 with no data
                        // still counts as bad data.
                        if (result.getResultCode() == 1 && user != null) {
                            // The values shown come from the reply; for example, nickname "Ann"
                            // and id "10001" fill the two slots of screen_user_info in that order.
                            info.setText(getString(R.string.screen_user_info, user.getNickName(),
                                    user.getUserId()));
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Only transport failures reach here; each one just shows a toast and
                        // nothing is retried.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
