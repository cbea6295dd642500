/*
 * Binds call-history records into list rows, each showing a short relative time, the call length,
 * an icon and label for the call's content type and direction, and the other party's name with a
 * button that calls them back. The other party is whichever of sender and receiver is not the
 * signed-in user: it is looked up in LocalUserDao first and fetched over HTTP only when that
 * returns null. convert tags each row view with its Call before any lookup, so the asynchronous
 * response can check that the row still shows that call before writing to it. Tapping the button
 * sends an invite chat message through CoreManager, then notifies the optional OnCallListener,
 * then starts the call screen from the Activity given to the constructor.
 */
package com.lorlatia.waguchat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.BaseCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ObjectResult;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlatia.waguchat.bean.AttentionUser;
import com.lorlatia.waguchat.bean.Call;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.broadcast.CardcastUiUpdateUtil;
import com.lorlatia.waguchat.call.JMActionBackActivityBaseJitsi_pre;
import com.lorlatia.waguchat.db.InternationalizationHelper;
import com.lorlatia.waguchat.db.dao.LocalUserDao;
import com.lorlatia.waguchat.helper.JMFriendHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import zhishang.com.juyou.R;

/**
 * Rows inflate R.layout.item_frament_call; mContext, used throughout, is the context that
 * BaseQuickAdapter supplies.
 */
public class JMCallAdapter extends BaseQuickAdapter<Call,BaseViewHolder> {
    /**
     * Used only to send the redial invite; the access token, config and current user come from
     * CoreManager's static require helpers instead.
     */
    CoreManager coreManager;
    /**
     * Starts the call screen when the redial button is tapped.
     */
    Activity activity;

    /**
     * Optional; it is null-checked before each use.
     */
    OnCallListener onCallListener;
    public JMCallAdapter(List<Call> data, CoreManager coreManager,Activity activity) {
        super(R.layout.item_frament_call, data);
        this.coreManager = coreManager;
        this.activity = activity;
    }

    public void setOnCallListener(OnCallListener onCallListener) {
        this.onCallListener = onCallListener;
    }


    /**
     * Loads the other party's profile when the local user table has no entry. It then sets the
     * name and attaches the redial handler, if the row still shows this call.
     */
    private void loadOthersInfoFromNet(String userId, BaseViewHolder helper, Call call) {//根据userid 网络请求
        Map<String, String> params = new HashMap<>();
        // The access token and the other party's id go as request parameters to the configured
        // USER_GET_URL.
        params.put("access_token", CoreManager.requireSelfStatus(mContext).accessToken);
        params.put("userId", userId);
        HttpUtils.get().url(CoreManager.requireConfig(mContext).USER_GET_URL)
                .params(params)
                .build()
                .execute(new BaseCallback<LocalUser>(LocalUser.class) {
                    @Override
                    public void onResponse(ObjectResult<LocalUser> result) {
                        // Only result code 1 with non-null data counts as success; any other
                        // result shows an error toast and leaves the row unchanged.
                        if (result.getResultCode() == 1 && result.getData() != null) {
                            LocalUser mLocalUser = result.getData();

                            // For users whose type is not 2, the friend relationship is updated,
                            // and the UI-update broadcast goes out only when
                            // updateFriendRelationship returns true.
                            if (mLocalUser.getUserType() != 2) {
                                AttentionUser friends = mLocalUser.getFriends();
                                if (JMFriendHelper.updateFriendRelationship(CoreManager.requireSelf(mContext).getUserId(),
                                        mLocalUser.getUserId(), friends)) {
                                    CardcastUiUpdateUtil.broadcastUpdateUi(mContext);
                                }

                            }
                            // A row rebound to another call meanwhile keeps what that call shows.
                            if (helper.itemView.getTag() == call) {
                                setRedial(helper, call, mLocalUser);
                            }
                        } else {
                            ToastUtil.showErrorData(mContext);
                        }
                    }

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        // A network failure only shows a toast; nothing is retried, and the row
                        // keeps its current name and button.
                        ToastUtil.showNetError(mContext);
                    }
                });
    }

    /**
     * Shows the other party's name and wires the row's call button to redial them.
     */
    private void setRedial(BaseViewHolder helper, Call call, LocalUser mLocalUser) {
        helper.setText(R.id.tex_name, mLocalUser.getNickName());
        TextView redialButton = helper.getView(R.id.btnDelete);
        redialButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content types 103 and 100 redial as voice (type 1) and every other type as video
                // (type 2); for example a row of type 113 redials as a video call.
                int type=2;
                if (call.getContentType() == 103) {
                    type=1;
                }else {
                    if (call.getContentType()==100){
                        type=1;

                    }
                }
                // Sender id, sender name, packet id and send time are filled from the signed-in
                // user and the current time before sending.
                ChatMessage chatMessage =new  ChatMessage();
                if (type==1){
                    chatMessage.setType(100);
                    chatMessage.setContent(InternationalizationHelper.getString("JXSip_invite")+" "
                            +InternationalizationHelper.getString("JX_VoiceChat"));

                }else{
                    chatMessage.setType(110);
                    chatMessage.setContent(InternationalizationHelper.getString("JXSip_invite")+" "
                            +InternationalizationHelper.getString("JX_VideoChat"));
                }
                chatMessage.setFromUserId(CoreManager.requireSelf(mContext).getUserId());
                chatMessage.setFromUserName(CoreManager.requireSelf(mContext).getNickName());
                // A random UUID with its hyphens removed, giving a 32-character hex packet id.
                chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                chatMessage.setTimeSend(TimeUtils.chat_time_current_time());
                // The invite is sent before the listener runs and before the call screen opens, so
                // it goes out even if starting the activity fails.
                coreManager.sendChatMessage(mLocalUser.getUserId(), chatMessage);
                Intent intent=new Intent(mContext, JMActionBackActivityBaseJitsi_pre.class);
                // NEW_TASK is set on the intent even though it is started from the stored
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (type==1){
                    intent.putExtra("isvoice",true);
                }else{
                    intent.putExtra("isvoice",false);
                }
                intent.putExtra("fromuserid",CoreManager.requireSelf(mContext).getUserId());
                intent.putExtra("touserid",mLocalUser.getUserId());
                intent.putExtra("username",mLocalUser.getNickName());
                // The listener gets the resolved user, the same one whose id and name go into the
                // intent extras.
                if (onCallListener!=null){
                    onCallListener.onCall(mLocalUser);
                }
                activity.startActivity(intent);


            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Call item) {
        if (item==null){
            return;
        }
        ImageView img_type =helper.getView(R.id.img_type);//图标
        ImageView img_im =helper.getView(R.id.img_im);//视频

        // Only the text before the first space is kept, and a "分钟前" suffix is cut to "分钟", so
        // "3分钟前" shows as "3分钟".
        helper.setText(R.id.tex_time,TimeUtils.getFriendlyTimeDesc(mContext, item.getTimeSend()).split(" ")[0].replace("分钟前","分钟"));
        // Must be set before setRedial or the network fallback runs, because the response handler
        // compares this tag by reference with the call it was started for.
        helper.itemView.setTag(item);
        // Both parties are looked up locally; a null result means that user has no local record.
        LocalUser sender = LocalUserDao.getInstance().getUserByUserId(item.getSender());
        LocalUser receive = LocalUserDao.getInstance().getUserByUserId(item.getReceiver());

        // When the signed-in user sent the call, the receiver is the other party; otherwise the
        // sender is.
        if (item.getSender().equals(CoreManager.requireSelf(mContext).getUserId())){
            String receiver=item.getReceiver();
            if (receive!=null){
                setRedial(helper, item, receive);
            }else{
                loadOthersInfoFromNet(item.getReceiver(),helper,item);
            }

        }else{
            String sendeid=item.getSender();
            if (sender!=null){
                setRedial(helper, item, sender);
            }else{
                loadOthersInfoFromNet(item.getSender(),helper,item);
            }
        }

 // Length is in seconds: 45 shows "45秒", 125 shows "2分5秒" (125/60 = 2, 125%60 = 5), and 60 shows
 // "1分0秒".
 int time=item.getTime();
        if (time<60){
            helper.setText(R.id.tex_usetime,time+"秒");
        }else{
            int ms=time%60;
            int fz=time/60;
            helper.setText(R.id.tex_usetime,fz+"分"+ms+"秒");
        }


        // For content types 113 and 103, direction 0 is labelled "取消" (cancelled) and direction 1
        // "未接通" (not connected); both use item_call_wei and colour the name call_wei.
        if (item.getContentType()==113|| item.getContentType()==103){
            if (item.getDirection()==0){
                img_type.setBackground(mContext.getResources().getDrawable(R.drawable.item_call_wei));
                helper.setText(R.id.tex_typename,"取消");
                helper.setTextColor(R.id.tex_name,mContext.getResources().getColor(R.color.call_wei));
            }else if (item.getDirection()==1){
                img_type.setBackground(mContext.getResources().getDrawable(R.drawable.item_call_wei));
                helper.setText(R.id.tex_typename,"未接通");
                helper.setTextColor(R.id.tex_name,mContext.getResources().getColor(R.color.call_wei));

            }
        }
        //110视频 100语音
        if (item.getContentType()==110||item.getContentType()==100 ){
            // Direction 0 gets the item_call_chu icon and "呼出" (outgoing), direction 1 gets
            // item_call_ru and "呼入" (incoming); the name goes back to text_color_999.
            if (item.getDirection()==0){
                img_type.setBackground(mContext.getResources().getDrawable(R.drawable.item_call_chu));
                helper.setText(R.id.tex_typename,"呼出");
                helper.setTextColor(R.id.tex_name,mContext.getResources().getColor(R.color.text_color_999));
            }else if (item.getDirection()==1){
                img_type.setBackground(mContext.getResources().getDrawable(R.drawable.item_call_ru));
                helper.setText(R.id.tex_typename,"呼入");
                helper.setTextColor(R.id.tex_name,mContext.getResources().getColor(R.color.text_color_999));

            }
        }
    }

    //点击拨打电话
    public interface OnCallListener{
        /**
         * Called just before the call screen is started.
         */
        void onCall(LocalUser localUser);
    }
}
