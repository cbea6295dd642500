/*
 * Shows a QR-code screen for the "userid" extra, titled for a group when "isgroup" is true and for
 * a user otherwise.
 */
package com.lorlatia.waguchat.ui.other;

import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;

import zhishang.com.juyou.R;

/**
 * QR code of the user (or group) given in "userid".
 */
public class QRcodeActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(getIntent().getBooleanExtra("isgroup", false)
                ? R.string.screen_qrcode_group : R.string.screen_qrcode);
        // The body shows the id as plain text; no code image is drawn here.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.screen_info)).setText(getIntent().getStringExtra("userid"));
    }
}
