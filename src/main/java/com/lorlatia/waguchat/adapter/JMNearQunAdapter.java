/*
 * Binds nearby rooms (NearRoom) to item_near_qun rows, showing name, description and a member
 * count, and routes taps on time_tv to an optional join listener. Each getView call also fetches
 * the room from the server through loadMembers. A successful reply refreshes the locally stored
 * group settings, room creator and full member list, then overwrites the displayed count. The
 * row's prenum_tv tag, set to the room id before the request, lets a late reply tell whether the
 * recycled row still shows the same room.
 */
package com.lorlatia.waguchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.baidu.mapapi.model.LatLng;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.NearRoom;
import com.lorlatia.waguchat.bean.RoomMember;
import com.lorlatia.waguchat.bean.message.MucRoom;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.RoomMemberDao;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.ViewHolder;
import com.lorlatia.waguchat.view.MessageAvatar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import zhishang.com.juyou.R;

public class JMNearQunAdapter extends BaseAdapter {
    private List<NearRoom> nearRooms;
    private Context mContext;
    private CoreManager coreManager;


    public JMNearQunAdapter(List<NearRoom> nearRooms, Context mContext,CoreManager coreManager) {
        this.nearRooms = nearRooms;
        this.mContext = mContext;
        this.coreManager = coreManager;
    }

    @Override
    public int getCount() {
        return nearRooms.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the index, not the NearRoom.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_near_qun, viewGroup, false);
        }
        MessageAvatar avatar_img = ViewHolder.get(view, R.id.avatar_img);
        TextView nick_name_tv = view.findViewById(R.id.nick_name_tv);
        TextView prenum_tv = view.findViewById(R.id.prenum_tv);
        TextView time_tv = view.findViewById(R.id.time_tv);
        TextView des_tv = view.findViewById(R.id.des_tv);
        TextView distance_tv = view.findViewById(R.id.distance_tv);

        NearRoom room = nearRooms.get(position);
        nick_name_tv.setText(room.getName());

        // Set before loadMembers runs; rebinding the view to another room replaces the tag, so
        // replies for the old room skip the text update.
        prenum_tv.setTag(room.getId());
        List<RoomMember> members = room.getMembers();
        // With no member list the count text is not touched, so a recycled row shows the previous
        // room's count until a reply arrives.
        if (members != null) {
            prenum_tv.setText(members.size() + "人");
        }
        des_tv.setText(room.getDesc());
        // Tapping time_tv passes the position and room to the join listener, or does nothing if
        // none is set.
        time_tv.setOnClickListener(v->{
            if (null != onJoinRoomClickListener)
        onJoinRoomClickListener.onJoinRoom(position,room);
        });

        double lat = room.getLoc().lat;
        double lng = room.getLoc().lng;
        final LatLng latLng = new LatLng(lat, lng);

        LatLng myLatLng = new LatLng(App.getInstance().getBdLocationHelper().getLatitude(), App.getInstance()
                .getBdLocationHelper().getLongitude());
        final Friend friend = new Friend();
        friend.setIsDevice(0);
        friend.setUserId(room.getId());
        friend.setRoomId(room.getId());
        friend.setRoomFlag(1);
        avatar_img.fillData(friend);

        // Called on every bind, so scrolling past a row sends the request again. The reply writes
        // to the prenum_tv passed here while it is still tagged with this room.
        loadMembers(room, coreManager, avatar_img, prenum_tv);

        return view;
    }

    /**
     * Package-private and null until setOnJoinRoomClickListener is called; taps with no listener
     * are ignored.
     */
    OnJoinRoomClickListener onJoinRoomClickListener;

    public void setOnJoinRoomClickListener(OnJoinRoomClickListener onJoinRoomClickListener) {
        this.onJoinRoomClickListener = onJoinRoomClickListener;
    }

    public interface OnJoinRoomClickListener {
        /**
         * Receives the row position and the NearRoom captured when getView bound that row.
         */
        void onJoinRoom(int position,NearRoom nearRoom);
    }

    /**
     * Fetches the room by id from ROOM_GET with the user's access token, then on success syncs
     * local storage and the row's count text.
     */
    private void loadMembers(NearRoom mRoom, CoreManager coreManager, MessageAvatar avatar_img, TextView prenum_tv) {

        Map<String, String> params = new HashMap<>();
        params.put("access_token", CoreManager.requireSelfStatus(mContext).accessToken);
        params.put("roomId", mRoom.getId());
        // One-element array so the anonymous callback can replace the room; the placeholder is
        // replaced only on a successful reply.
        final MucRoom[] mucRoom = {new MucRoom()};
        HttpUtils.get().url(coreManager.getConfig().ROOM_GET).params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {
                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        // Only result code 1 with data counts as success; other codes and onError
                        // leave the database and the text as they were.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            mucRoom[0] = result.getData();
                            // Replies without a member list return before any database write, so
                            // the stored members for the room stay intact.
                            if (mucRoom[0].getMembers() == null) {
                                return;
                            }
                            // 更新禁止群状态到本地数据库
                            App.getInstance().saveGroupPartStatus(mucRoom[0].getJid(), mucRoom[0]
                                            .getShowRead(), mucRoom[0].getAllowSendCard(),
                                    mucRoom[0].getAllowConference(), mucRoom[0].getAllowSpeakCourse(), mucRoom[0].getTalkTime());
                            // Passes the own user id, the creator id from the nearby listing and
                            // the creator id from the server reply.
                            FriendDao.getInstance().updateRoomCreateUserId(coreManager.getSelf().getUserId(), mRoom.getUserId(),
                                    mucRoom[0].getUserId());
                            // Stored members are dropped and rewritten from the reply, so members
                            // absent from it are removed locally.
                            RoomMemberDao.getInstance().deleteRoomMemberTable(mucRoom[0].getId());
                            for (int i = 0; i < mucRoom[0].getMembers().size(); i++) {
                                RoomMember member = new RoomMember();
                                member.setRoomId(mucRoom[0].getId());
                                member.setUserId(mucRoom[0].getMembers().get(i).getUserId());
                                member.setUserName(mucRoom[0].getMembers().get(i).getNickName());
                                // Card name falls back to the nickname when the remark name is
                                // null or empty, e.g. remark "" and nickname Amy gives card name
                                // Amy.
                                if (TextUtils.isEmpty(mucRoom[0].getMembers().get(i).getRemarkName())) {
                                    member.setCardName(mucRoom[0].getMembers().get(i).getNickName());
                                } else {
                                    member.setCardName(mucRoom[0].getMembers().get(i).getRemarkName());
                                }
                                member.setRole(mucRoom[0].getMembers().get(i).getRole());
                                member.setCreateTime(mucRoom[0].getMembers().get(i).getCreateTime());
                                RoomMemberDao.getInstance().saveSingleRoomMember(mucRoom[0].getId(), member);
                            }
                            // Count now reflects the member list just saved and replaces the value
                            // set in getView, unless the row now shows another room.
                            if (mRoom.getId().equals(prenum_tv.getTag())) {
                                prenum_tv.setText(mucRoom[0].getMembers().size()+"人");
                            }
                        }
                    }

                    // Network failures are ignored: nothing is logged and the row keeps the count
                    // set in getView.
                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });


    }
}
