/*
 * Builds a publish form from the launch extras, checks the text, media and optional bid, and posts
 * it with the current position to MSG_ADD_NEAR_URL. msgType() drives the title, the picker's MIME
 * type and which media param is sent, so subclasses change only that method. The position is
 * reverse-geocoded through latLngToAddress before the request goes out. The new id goes back to
 * the caller together with the comment flag.
 */
package com.lorlatia.waguchat.ui.circle.range;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.nearby.NearbyDynamicFragment;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Publishes a nearby post with MSG_ADD_NEAR_URL: text, plus the media file given in "path" or
 * picked here. Returns RESULT_OK with arg_message_id, arg_is_comment and, for a promoted post,
 * the bid "money". The voice, video and file screens differ only in their message type.
 */
public class SendShuoshuoActivityBase extends ActivityBase {
    /** Media param per message type: 2 images, 3 voice, 4 video, 5 file. */
    private static final String[] MEDIA_PARAMS = {null, null, "images", "audios", "videos", "files"};
    /**
     * Indexed by msgType(), with index 0 unused. Type 1 opens an image picker, so a text post can
     * gain a picture.
     */
    private static final String[] MEDIA_MIME = {null, "image/*", "image/*", "audio/*", "video/*", "*/*"};

    private String mPath;
    private boolean mIsComment;
    private TextView mPathTv;

    /** Message type: 1 text, 2 pictures. */
    protected int msgType() {
        // In this class the type follows mPath: with no path it is 1, and once a file is picked it
        // becomes 2. For example, on the text screen, picking a photo makes the post go out as
        // type 2 with an images param.
        return TextUtils.isEmpty(mPath) ? 1 : 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_send);
        mPath = getIntent().getStringExtra("path");
        // The comment flag shows the money field, makes a valid bid mandatory, and is returned
        // with the result.
        mIsComment = getIntent().getBooleanExtra(NearbyDynamicFragment.ARG_IS_COMMENT, false);
        ((TextView) findViewById(R.id.tv_title_center)).setText(
                getResources().getStringArray(R.array.screen_send_titles)[msgType()]);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        mPathTv = findViewById(R.id.send_path_tv);
        mPathTv.setText(mPath);
        EditText textEdit = findViewById(R.id.send_text_edit);
        EditText moneyEdit = findViewById(R.id.send_money_edit);
        moneyEdit.setVisibility(mIsComment ? View.VISIBLE : View.GONE);
        // Request code 1 is what onActivityResult checks. The MIME type comes from the message
        // type at the moment of the click.
        findViewById(R.id.send_pick_btn).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType(MEDIA_MIME[msgType()]), 1));
        findViewById(R.id.send_btn).setOnClickListener(v -> send(textEdit.getText().toString().trim(),
                moneyEdit.getText().toString().trim()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Stores the content URI string and shows it in place of the path that was passed in.
            mPath = data.getData().toString();
            mPathTv.setText(mPath);
        }
    }

    private void send(String text, String money) {
        int type = msgType();
        // Type 1 needs text; the other types need a path but accept empty text.
        if (type == 1 ? TextUtils.isEmpty(text) : TextUtils.isEmpty(mPath)) {
            ToastUtil.showToast(this, type == 1 ? R.string.screen_send_empty : R.string.screen_send_no_file);
            return;
        }
        // Only for comment posts: the bid must be one to seven digits without a leading zero, so 1
        // to 9999999. "500" passes, while "0", "050" and "12345678" fail.
        if (mIsComment && !money.matches("[1-9][0-9]{0,6}")) {
            ToastUtil.showToast(this, R.string.screen_send_money_hint);
            return;
        }
        // Read once at send time from the app's location helper; the same values go into latitude,
        // longitude and the geocode request.
        double lat = App.getInstance().getBdLocationHelper().getLatitude();
        double lng = App.getInstance().getBdLocationHelper().getLongitude();
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("type", String.valueOf(type));
        params.put("flag", "3");
        params.put("visible", "1");
        params.put("text", text);
        // Type 1 adds no media param. Other types take the name from MEDIA_PARAMS, so type 4 sends
        // mPath as "videos".
        if (type > 1) {
            params.put(MEDIA_PARAMS[type], mPath);
        }
        params.put("latitude", String.valueOf(lat));
        params.put("longitude", String.valueOf(lng));
        latLngToAddress(new LatLng(lat, lng), new OnAddressListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onAddress(String address) {
                // Adds location only when the geocoder reports an address; on an error the map
                // gets no location key.
                params.put("location", address);
            }

            @Override
            public void onError(String message) {
            }
        });
        HttpUtils.get().url(coreManager.getConfig().MSG_ADD_NEAR_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<String>(String.class) {
                    @Override
                    public void onResponse(ObjectResult<String> result) {
                        if (result.getResultCode() != 1 || result.getData() == null) {
                            ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.screen_send_failed) : result.getResultMsg());
                            return;
                        }
                        // data is the new message id (or an object holding messageId)
                        String id = result.getData();
                        // A payload starting with '{' is treated as an object, so
                        // {"messageId":"a1"} gives "a1"; anything else is taken as the id itself.
                        if (id.startsWith("{")) {
                            id = JSON.parseObject(id).getString("messageId");
                        }
                        Intent data = new Intent();
                        data.putExtra(NearbyDynamicFragment.ARG_MESSAGE_ID, id);
                        data.putExtra(NearbyDynamicFragment.ARG_IS_COMMENT, mIsComment);
                        if (mIsComment) {
                            // The bid is returned as the checked string, not as a number.
                            data.putExtra("money", money);
                        }
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Reverse geocoding of a point through Baidu's GeoCoder; without an address it reports an error.
     */
    public static void latLngToAddress(LatLng latLng, OnAddressListener listener) {
        GeoCoder coder = GeoCoder.newInstance();
        // Forward-geocode results are passed straight through; only reverse results become
        // onAddress or onError.
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                listener.onGetGeoCodeResult(result);
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null || result.getAddress() == null) {
                    listener.onError("no address");
                } else {
                    listener.onAddress(result.getAddress());
                }
            }
        });
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        coder.destroy();
    }

    public interface OnAddressListener {
        void onGetGeoCodeResult(GeoCodeResult result);

        void onAddress(String address);

        void onError(String message);
    }
}
