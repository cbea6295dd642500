/*
 * Shows nearby groups in a list fed by one GET request that replaces the list contents on success.
 * A row's join button sends a join request. On success the new group is announced on EventBus, the
 * rows are redrawn and the group chat opens. Both requests report failure with toasts, separating
 * bad data (result code not 1) from network errors.
 */
package com.lorlatia.waguchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.lorlatia.waguchat.adapter.JMNearQunAdapter;
import com.lorlatia.waguchat.bean.EventCreateGroupFriend;
import com.lorlatia.waguchat.bean.NearRoom;
import com.lorlatia.waguchat.bean.message.MucRoom;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.message.MucChatActivityBase;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;
import okhttp3.Call;

import zhishang.com.juyou.R;

/**
 * Nearby groups, loaded with NEARBY_ROOM; a row's join button joins the group (ROOM_JOIN)
 * and opens its chat.
 */
public class NearGroupActivityBase extends ActivityBase {
    /**
     * Backing list handed to the adapter by reference; every change is followed by
     * notifyDataSetChanged so the list view stays in step.
     */
    private final List<NearRoom> mRooms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_list);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.screen_near_group);
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        JMNearQunAdapter adapter = new JMNearQunAdapter(mRooms, this, coreManager);
        // The adapter is passed along so the join success path can redraw the rows.
        adapter.setOnJoinRoomClickListener((i, room) -> joinRoom(room, adapter));
        ((ListView) findViewById(R.id.screen_list)).setAdapter(adapter);
        // Uses the same location and paging params as the nearby people screen, so at most the
        // first 50 groups are requested.
        HttpUtils.get().url(coreManager.getConfig().NEARBY_ROOM)
                .params(NearPeopleActivityBase.nearParams(coreManager.getSelfStatus().accessToken))
                .build()
                .execute(new ListCallback<NearRoom>(NearRoom.class) {
                    @Override
                    public void onResponse(ArrayResult<NearRoom> result) {
                        // A result code of 1 means success; null data counts as an error rather
                        // than an empty result, so the old rows stay.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mRooms.clear();
                            mRooms.addAll(result.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    private void joinRoom(NearRoom room, JMNearQunAdapter adapter) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        params.put("roomId", room.getId());
        // 1 = the owner joins his own room, 2 = a member joins
        params.put("type", coreManager.getSelf().getUserId().equals(room.getUserId()) ? "1" : "2");
        // The self id is the receiver of equals, so a room with a null user id gets type "2"
        // rather than a crash.
        HttpUtils.get().url(coreManager.getConfig().ROOM_JOIN)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (result.getResultCode() == 1) {
                            ToastUtil.showToast(mContext, R.string.screen_join_succ);
                            // Only id, jid and name are copied into the MucRoom sent with the
                            // event; its other fields are left unset.
                            MucRoom mucRoom = new MucRoom();
                            mucRoom.setId(room.getId());
                            mucRoom.setJid(room.getJid());
                            mucRoom.setName(room.getName());
                            EventBus.getDefault().post(new EventCreateGroupFriend(mucRoom));
                            // the rebound row fetches the room again and shows its new member count
                            adapter.notifyDataSetChanged();
                            // The chat screen gets the room's jid, not its id, under the userId
                            // extra.
                            Intent intent = new Intent(mContext, MucChatActivityBase.class);
                            intent.putExtra("userId", room.getJid());
                            intent.putExtra("nickName", room.getName());
                            intent.putExtra("isGroupChat", true);
                            startActivity(intent);
                        } else {
                            // The server's message is shown when there is one, otherwise the
                            // generic join-failed string.
                            ToastUtil.showToast(mContext, TextUtils.isEmpty(result.getResultMsg())
                                    ? getString(R.string.screen_join_failed) : result.getResultMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A network failure leaves the group list and the join state as they were.
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }
}
