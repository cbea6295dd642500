/*
 * Collects red-packet input and returns it to the caller as an activity result instead of sending
 * it. The checkbox switches between greeting and password mode and swaps the hint on the words
 * field. The send button validates the money, count, password words and pay password, then packs
 * them into the result intent and finishes.
 */
package com.lorlatia.waguchat.ui.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import zhishang.com.juyou.R;

/**
 * Composes a nearby red packet; returns result code 10 (greeting packet) or 11 (password packet)
 * with type, money, count, greetings or password, payPassword and arg_is_comment. NearFragment
 * sends it.
 */
public class NearRedPacketActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_red_packet);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_red_packet);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        EditText moneyEdit = findViewById(R.id.red_money_edit);
        EditText countEdit = findViewById(R.id.red_count_edit);
        EditText wordsEdit = findViewById(R.id.red_words_edit);
        CheckBox passwordCb = findViewById(R.id.red_password_cb);
        EditText payPasswordEdit = findViewById(R.id.red_pay_password_edit);
        // Only the hint changes; text already typed stays, and it is used for whichever mode is
        // checked when send is pressed.
        passwordCb.setOnCheckedChangeListener((v, checked) ->
                wordsEdit.setHint(checked ? R.string.screen_red_password_hint
                        : R.string.screen_red_greetings_hint));
        findViewById(R.id.red_send_btn).setOnClickListener(v -> {
            String money = moneyEdit.getText().toString().trim();
            String count = countEdit.getText().toString().trim();
            String words = wordsEdit.getText().toString().trim();
            String payPassword = payPasswordEdit.getText().toString().trim();
            boolean isPassword = passwordCb.isChecked();
            // The regex runs first, so parseDouble only sees parsable text. Money is digits with
            // up to two decimals and above zero: "5" and "0.5" pass, "0.00" and "1.234" fail.
            // Count is 1 to 9999 with no leading zero, so "01" fails.
            if (!money.matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(money) <= 0
                    || !count.matches("[1-9][0-9]{0,3}")) {
                ToastUtil.showToast(this, R.string.screen_red_input_money);
                return;
            }
            // Greeting mode may leave the words empty; password mode may not.
            if (isPassword && TextUtils.isEmpty(words)) {
                ToastUtil.showToast(this, R.string.screen_red_password_hint);
                return;
            }
            if (TextUtils.isEmpty(payPassword)) {
                ToastUtil.showToast(this, R.string.screen_red_pay_password_hint);
                return;
            }
            Intent data = new Intent();
            // "3" marks a password packet and "1" a greeting packet; result code 11 or 10 carries
            // the same choice.
            data.putExtra("type", isPassword ? "3" : "1");
            data.putExtra("money", money);
            data.putExtra("count", count);
            // Only one of the two keys is set; empty words fall back to the greetings hint text as
            // the value.
            data.putExtra(isPassword ? "password" : "greetings",
                    TextUtils.isEmpty(words) ? getString(R.string.screen_red_greetings_hint) : words);
            data.putExtra("payPassword", payPassword);
            // The caller's ARG_IS_COMMENT flag is passed back unchanged, defaulting to false.
            data.putExtra(NearbyDynamicFragment.ARG_IS_COMMENT,
                    getIntent().getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false));
            setResult(isPassword ? 11 : 10, data);
            finish();
        });
    }
}
