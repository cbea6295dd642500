/*
 * Login screen that sends the phone, the MD5 of the password and the chosen area code to
 * USER_LOGIN. The area code starts at 86 and is replaced by the prefix picker's result. login()
 * checks both fields before any request is made. loginCallback is shared with the registration
 * screen: on success it stores the user and token through CoreManager.saveLogin, starts
 * MainActivityBase and finishes whichever activity it was given.
 */
package com.lorlatia.waguchat.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.ui.MainActivityBase;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.Md5Util;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Login screen: phone and password, logs in against the server; offers registration.
 */
public class LoginHistoryActivityBase extends ActivityBase {
    private EditText mPhoneEdit;
    private EditText mPasswordEdit;
    private TextView mPrefixTv;
    /**
     * Sent as areaCode; it stays at 86 until a prefix is picked.
     */
    private int mobilePrefix = 86;

    public LoginHistoryActivityBase() {
        // The login screen must open without a session, or ActivityBase would redirect it to
        // itself.
        noLoginRequired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_history);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_login);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        mPhoneEdit = findViewById(R.id.phone_numer_edit);
        mPasswordEdit = findViewById(R.id.password_edit);
        mPrefixTv = findViewById(R.id.tv_prefix);
        // Opens the prefix picker; its answer comes back through onActivityResult.
        mPrefixTv.setOnClickListener(v -> startActivityForResult(
                new Intent(this, JMSelectPrefixActivityBase.class), 11123));
        findViewById(R.id.login_btn).setOnClickListener(v -> login());
        findViewById(R.id.register_account_btn).setOnClickListener(
                v -> startActivity(new Intent(this, RegisterActivityBase.class)));
    }

    private void login() {
        String phone = mPhoneEdit.getText().toString().trim();
        // The password is trimmed before hashing, so leading or trailing spaces never become part
        // of the hash.
        String password = mPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this, R.string.tip_phone_number_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.tip_password_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("telephone", phone);
        // Only the hash is sent; typing " abc " hashes "abc".
        params.put("password", Md5Util.toMD5(password));
        params.put("areaCode", String.valueOf(mobilePrefix));
        HttpUtils.get().url(coreManager.getConfig().USER_LOGIN)
                .params(params)
                .build()
                .execute(loginCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and the intent are checked, not the request code 11123. A missing
        // extra falls back to 86, and the label shows the value with a leading '+', for example
        // "+86".
        if (resultCode == 110 && data != null) {
            mobilePrefix = data.getIntExtra("MOBILE_PREFIX", 86);
            mPrefixTv.setText("+" + mobilePrefix);
        }
    }

    /**
     * Callback of USER_LOGIN and USER_REGISTER: data is the user JSON plus access_token; saves the
     * login and opens the main screen.
     */
    static BaseCallback<String> loginCallback(Activity activity) {
        return new BaseCallback<String>(String.class) {
            @Override
            public void onResponse(ObjectResult<String> result) {
                // Failure means any result code other than 1, or a null payload. The server's
                // message is shown when it is non-empty; otherwise the generic login-failed text
                // is shown.
                if (result.getResultCode() != 1 || result.getData() == null) {
                    ToastUtil.showToast(activity, TextUtils.isEmpty(result.getResultMsg())
                            ? activity.getString(R.string.screen_login_failed) : result.getResultMsg());
                    return;
                }
                String data = result.getData();
                // The same JSON string is parsed twice: once mapped onto LocalUser, and once as a
                // plain object to read access_token. saveLogin runs before the main screen starts,
                // so that screen already sees a logged-in user.
                CoreManager.saveLogin(activity, JSON.parseObject(data, LocalUser.class),
                        JSON.parseObject(data).getString("access_token"));
                activity.startActivity(new Intent(activity, MainActivityBase.class));
                // Finishes only the activity passed in, so just the login or register screen
                // closes; other screens on the back stack stay.
                activity.finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                // Shows the generic network error toast and leaves the screen open so the user can
                // try again.
                ToastUtil.showErrorNet(activity);
            }
        };
    }
}
