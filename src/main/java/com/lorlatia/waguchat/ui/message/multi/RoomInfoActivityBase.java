/*
 * Loads one room's details from the server and shows its name and member count. onCreate builds
 * the screen, then sends a GET to ROOM_GET with the access token and the room id taken from the
 * "userId" extra. The callback writes the formatted result into the info view or shows an error
 * toast. The request is asynchronous, so the body stays empty until a reply arrives.
 */
package com.lorlatia.waguchat.ui.message.multi;

import android.os.Bundle;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.lorlatia.waguchat.bean.message.MucRoom;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Information of the room "userId" (the room row's user id), loaded with ROOM_GET.
 */
public class RoomInfoActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_info);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_room_info);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView info = findViewById(R.id.screen_info);
        Map<String, String> params = new HashMap<>();
        // Uses the current session's token; the room id is passed straight from the intent,
        // unchecked.
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", getIntent().getStringExtra("userId"));
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        MucRoom room = result.getData();
                        // Needs both result code 1 and a non-null room; any other code, or code 1
                        // with no data, is treated as bad data.
                        if (result.getResultCode() == 1 && room != null) {
                            // A null member list counts as 0; for example, a room named "A" with 3
                            // members fills screen_room_detail with "A" and 3.
                            info.setText(getString(R.string.screen_room_detail, room.getName(),
                                    room.getMembers() == null ? 0 : room.getMembers().size()));
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Transport failures arrive here and only show a toast; the info text
                        // stays empty and nothing is retried.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
