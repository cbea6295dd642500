/*
 * Screen with a back button and two buttons that both end it through done, photo passing 0 and
 * video 1. done creates an empty file in the app's private files directory, named by the current
 * time in milliseconds with .jpg or .mp4, and hands its absolute path back as the activity result.
 */
package com.lorlatia.waguchat.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import zhishang.com.juyou.R;

/**
 * Stand-in for the camera (a device, not available here): "take photo" / "record video" create the
 * file the camera would write and return RESULT_OK with "mode" (0 photo, 1 video) and its "path",
 * plus the extras this screen was started with.
 */
public class VideoRecorderActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_recorder);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_recorder);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        findViewById(R.id.recorder_photo_btn).setOnClickListener(v -> done(0));
        findViewById(R.id.recorder_video_btn).setOnClickListener(v -> done(1));
    }

    private void done(int mode) {
        File file = new File(getFilesDir(), System.currentTimeMillis() + (mode == 0 ? ".jpg" : ".mp4"));
        try {
            // On IOException the screen shows a toast and stays open, and no result is set.
            file.createNewFile();
        } catch (IOException e) {
            ToastUtil.showToast(this, R.string.storage_deny);
            return;
        }
        // Copying the starting intent carries its extras into the result next to mode and path.
        Intent data = new Intent(getIntent());
        data.putExtra("mode", mode);
        data.putExtra("path", file.getAbsolutePath());
        // setResult must run before finish for the caller to receive RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }
}
