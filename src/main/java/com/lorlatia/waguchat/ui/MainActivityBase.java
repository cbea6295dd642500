/*
 * Hosts the three main tabs as fragments that stay alive together and are switched by show and
 * hide, after sending users without a login to the login screen. It listens on EventBus for the
 * nearby unread count, joined rooms and room join requests, turning the last two into a local
 * friend row and a chat message. It also routes QR scan results to a profile, a room or a web
 * page, and the static mainActivity lets other code reach the running instance.
 */
package com.lorlatia.waguchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorlatia.waguchat.adapter.JMMessageEventHongdian;
import com.lorlatia.waguchat.bean.EventCreateGroupFriend;
import com.lorlatia.waguchat.bean.EventSendVerifyMsg;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.broadcast.CardcastUiUpdateUtil;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.fragment.CircleCircleFragment;
import com.lorlatia.waguchat.fragment.NearFragment;
import com.lorlatia.waguchat.fragment.TXLFragment_B3;
import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;
import com.lorlatia.waguchat.ui.base.ActivityBase;
import com.lorlatia.waguchat.ui.message.multi.RoomInfoActivityBase;
import com.lorlatia.waguchat.ui.other.BasicInfoActivityBaseV2;
import com.lorlatia.waguchat.ui.tool.QrCodeScanActivity;
import com.lorlatia.waguchat.ui.tool.WebViewActivityBase;
import com.lorlatia.waguchat.util.HttpUtil;
import com.lorlatia.waguchat.util.TimeUtils;
import com.lorlatia.waguchat.util.ToastUtil;

import cloud.wagukeji.im.waguchat.thirdpart.xmpp.MessageReceiver;
import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.UUID;

import zhishang.com.juyou.R;

/**
 * Launcher. Without a login it opens the login screen; otherwise it shows the contacts, nearby and
 * life tabs.
 */
public class MainActivityBase extends ActivityBase {
    /**
     * Set only after the login check passes, and cleared in onDestroy only while it still points
     * at this instance, so an older activity's destroy cannot clear a newer one.
     */
    public static MainActivityBase mainActivity;

    /**
     * Index i of TAB_IDS belongs to mTabs[i]: 0 contacts, 1 nearby, 2 life. showTab casts these
     * views to TextView.
     */
    private static final int[] TAB_IDS = {R.id.main_tab_contacts, R.id.main_tab_near, R.id.main_tab_life};
    private final Fragment[] mTabs = new Fragment[3];
    private TextView mNewFriendNumTv;
    private TextView mNearNumTv;

    public MainActivityBase() {
        // the login check is done in onCreate
        noLoginRequired();
    }

    public static void requestQrCodeScan(Activity activity) {
        // 888 is the request code that onActivityResult checks for.
        activity.startActivityForResult(new Intent(activity, QrCodeScanActivity.class), 888);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!coreManager.isLogin()) {
            // Returns before setContentView and EventBus registration, so none of the views, tabs
            // or subscriptions exist for this instance.
            startActivity(new Intent(this, LoginHistoryActivityBase.class));
            finish();
            return;
        }
        mainActivity = this;
        setContentView(R.layout.activity_main);
        mNewFriendNumTv = findViewById(R.id.main_tab_contacts_num);
        mNearNumTv = findViewById(R.id.main_tab_near_num);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < 3; i++) {
            // After recreation the FragmentManager already holds the tabs under the tags tab0 to
            // tab2, so they are reused and only missing ones are added, which avoids duplicate
            // fragments.
            mTabs[i] = fm.findFragmentByTag("tab" + i);
            if (mTabs[i] == null) {
                mTabs[i] = i == 0 ? new TXLFragment_B3()
                        : i == 1 ? new NearFragment() : new CircleCircleFragment();
                ft.add(R.id.main_content, mTabs[i], "tab" + i);
            }
            // Copied into a final local because the lambda cannot capture the loop counter.
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(v -> showTab(index));
        }
        ft.commit();
        // Both transactions are queued in order, so the added fragments exist before showTab hides
        // two of them.
        showTab(0);
        // Registered last, so events arrive only once the badge views are set.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the IM messages waiting for the logged-in user, then every few seconds.
        MessageReceiver.fetch();
    }

    /**
     * Shows only the chosen fragment and hides the others, so every tab keeps its state; the
     * chosen tab's label gets the first color and the rest get the second.
     */
    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                ft.show(mTabs[i]);
            } else {
                ft.hide(mTabs[i]);
            }
            ((TextView) findViewById(TAB_IDS[i])).setTextColor(i == index ? 0xFF1E88E5 : 0xFF666666);
        }
        ft.commit();
    }

    /**
     * Unread-likes count of the nearby feed, shown on the nearby tab.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(JMMessageEventHongdian message) {
        showNum(mNearNumTv, message.number);
    }

    /**
     * A joined room: saved as a local group row (keyed by its jid), then the contacts tabs reload.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventCreateGroupFriend message) {
        Friend friend = new Friend();
        // userId is the room's jid, and roomFlag 1 makes getAllFriends list the row whatever its
        // status; a second event for the same jid replaces the row.
        friend.setOwnerId(coreManager.getSelf().getUserId());
        friend.setUserId(message.room.getJid());
        friend.setNickName(message.room.getName());
        friend.setRoomFlag(1);
        friend.setRoomId(message.room.getId());
        FriendDao.getInstance().createOrUpdateFriend(friend);
        CardcastUiUpdateUtil.broadcastUpdateUi(this);
    }

    /**
     * The reason of a request to join a room, sent as a text message to the room's owner.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventSendVerifyMsg message) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(1);
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(message.createUserId);
        chatMessage.setContent(message.reason);
        chatMessage.setMySend(true);
        // A random UUID without its dashes, 32 hex characters, serves as the packet id.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        chatMessage.setTimeSend(TimeUtils.chat_time_current_time());
        coreManager.sendChatMessage(message.createUserId, chatMessage);
    }

    public void updateNewFriendMsgNum(int msgNum) {
        // Called from outside this class to set the contacts tab badge.
        showNum(mNewFriendNumTv, msgNum);
    }

    private static void showNum(TextView tv, int num) {
        tv.setText(String.valueOf(num));
        // Zero or negative counts hide the badge instead of showing the number.
        tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 二维码扫描结果 (scan started from the life tab)
        if (requestCode != 888 || resultCode != RESULT_OK || data == null) {
            return;
        }
        String result = data.getStringExtra("result_content");
        if (result == null) {
            return;
        }
        Intent intent;
        // Links with juyouId= are checked before plain URLs, so they open a profile or room
        // instead of the web view; text that is not a URL only shows a toast.
        if (result.contains("juyouId=") && HttpUtil.isURL(result)) {
            // eg: http://www.invite.example/qr/a?action=user&juyouId=10000
            intent = new Intent(this, result.contains("action=group") ? RoomInfoActivityBase.class
                    : BasicInfoActivityBaseV2.class);
            // Takes everything after the 8 characters of "juyouId="; for example
            // "...&juyouId=10000" gives "10000". A room link also sends its id under the extra
            // "userId".
            intent.putExtra("userId", result.substring(result.indexOf("juyouId=") + 8));
        } else if (HttpUtil.isURL(result)) {
            intent = new Intent(this, WebViewActivityBase.class);
            intent.putExtra("url", result);
        } else {
            ToastUtil.showToast(this, R.string.unrecognized);
            return;
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainActivity == this) {
            mainActivity = null;
        }
        // NearFragment.onDestroy may have unregistered this activity already
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
