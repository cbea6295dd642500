/*
 * Collects a nickname and posts it to USER_REGISTER, together with the phone, password, area code
 * and SMS code carried in the launching intent's extras. The response goes through
 * LoginHistoryActivityBase.loginCallback, so a successful registration also logs the user in and
 * opens the main screen in one step.
 */
package com.lorlatia.waguchat.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;

import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import zhishang.com.juyou.R;

/**
 * Last step of registration: asks for a nickname, registers the phone and MD5 password given by
 * RegisterActivityBase, with the typed SMS code for the server to check, then logs the new user in.
 */
public class JMRegisterUserBasicInfoActivityBase extends ActivityBase {

    /**
     * Set in the constructor because ActivityBase reads the flag in onCreate; without it a visitor
     * who is not yet logged in would be sent back to the login screen.
     */
    public JMRegisterUserBasicInfoActivityBase() {
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user_basic_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_basic_info);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        EditText nickEdit = findViewById(R.id.nick_name_edit);
        findViewById(R.id.next_step_btn).setOnClickListener(v -> {
            // Trimmed first, so a nickname made only of spaces counts as empty and is rejected
            // before any request is made.
            String nickName = nickEdit.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.showToast(this, R.string.screen_nick_name_empty);
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("telephone", getIntent().getStringExtra(RegisterActivityBase.EXTRA_PHONE_NUMBER));
            // The extras are read at click time, not in onCreate, and are passed through
            // unchanged; a missing extra puts a null value into the map.
            params.put("password", getIntent().getStringExtra(RegisterActivityBase.EXTRA_PASSWORD));
            params.put("areaCode", getIntent().getStringExtra(RegisterActivityBase.EXTRA_AUTH_CODE));
            params.put("nickname", nickName);
            params.put("smsCode", getIntent().getStringExtra(RegisterActivityBase.EXTRA_SMS_CODE));
            HttpUtils.get().url(coreManager.getConfig().USER_REGISTER)
                    .params(params)
                    .build()
                    .execute(LoginHistoryActivityBase.loginCallback(this));
        });
    }
}
