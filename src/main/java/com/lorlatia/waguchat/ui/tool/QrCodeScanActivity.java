/*
 * Finishes as soon as it is created and returns the "result_content" extra it was started with as
 * its result.
 */
package com.lorlatia.waguchat.ui.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the QR scanner (a camera device, not available here): started by
 * MainActivityBase.requestQrCodeScan; answers RESULT_OK with the "result_content" it was started
 * with, otherwise RESULT_CANCELED.
 */
public class QrCodeScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("result_content");
        // With no content the caller sees RESULT_CANCELED with no data; an empty string is still
        // content and returns RESULT_OK.
        if (content == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("result_content", content));
        }
        finish();
    }
}
