/*
 * Polling loop on a main-thread Handler: fetch cancels any pending run, asks ImConnection for
 * waiting messages, handles them in receive and then schedules itself again. receive writes to the
 * daos, raises the new-friends badge row and fans out through ListenerManager, a broadcast and
 * CardcastUiUpdateUtil.
 */
package cloud.wagukeji.im.waguchat.thirdpart.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.MyZan;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.broadcast.CardcastUiUpdateUtil;
import com.lorlatia.waguchat.db.InternationalizationHelper;
import com.lorlatia.waguchat.db.dao.FriendDao;
import com.lorlatia.waguchat.db.dao.MyZanDao;
import com.lorlatia.waguchat.db.dao.NewFriendDao;
import com.lorlatia.waguchat.helper.JMFriendHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.ui.circle.JMMessageEventNotifyDynamic;

import cloud.wagukeji.im.waguchat.App;
import cloud.wagukeji.im.waguchat.AppConfig;
import de.greenrobot.event.EventBus;
import im.ImConnection;

/**
 * The app's receiving part of the IM connection. While a user is logged in it fetches the messages
 * waiting for him, now and every few seconds, and stores each on the main thread: new-friend
 * messages (500 greeting, 501 agree, 502 reply, 503 follow, 508 friend) in NewFriendDao from the
 * receiver's side, like (301) and comment (302) notices on his posts in MyZanDao, after which the
 * feed is told to reload. Other types are ignored.
 */
public class MessageReceiver {
    /**
     * Delay in milliseconds from the end of one batch to the next fetch.
     */
    private static final long FETCH_PERIOD = 5000;
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /**
     * One fixed Runnable, so removeCallbacks can find and cancel the queued run.
     */
    private static final Runnable sFetch = MessageReceiver::fetch;

    public static void fetch() {
        // Cancelling first keeps a single loop alive when fetch is called again while a run is
        // queued.
        sMain.removeCallbacks(sFetch);
        Context ctx = App.getContext();
        LocalUser self = CoreManager.requireSelf(ctx);
        String accessToken = CoreManager.requireSelfStatus(ctx).accessToken;
        // Without a user or token nothing is requested and nothing is rescheduled, so polling
        // stops until fetch is called again.
        if (self == null || TextUtils.isEmpty(accessToken)) {
            return;
        }
        ImConnection.getInstance().fetch(AppConfig.getBaseUrl(ctx), accessToken, bodies -> sMain.post(() -> {
            for (String body : bodies) {
                receive(ctx, self.getUserId(), JSON.parseObject(body));
            }
            // The next run is scheduled only after a batch has been handled, so fetches never
            // overlap.
            sMain.postDelayed(sFetch, FETCH_PERIOD);
        }));
    }

    private static void receive(Context ctx, String ownerId, JSONObject body) {
        int type = body.getIntValue("type");
        if (type == 301 || type == 302) {
            MyZan zan = body.toJavaObject(MyZan.class);
            zan.setOwnerId(ownerId);
            zan.setIsRead(0);
            MyZanDao.getInstance().addZan(zan);
            // The feed reloads, and so its "N条新消息" tip shows the new like or comment.
            EventBus.getDefault().post(new JMMessageEventNotifyDynamic());
            return;
        }
        // && binds before ||, so only 500-503 and 508 pass: 499 and 504 return here, while 508
        // goes on.
        if (type < 500 || type > 503 && type != 508) {
            return;
        }
        NewFriendMessage message = body.toJavaObject(NewFriendMessage.class);
        message.setOwnerId(ownerId);
        // The sender becomes the row's userId, so the row is keyed by the other party under the
        // receiver's ownerId.
        message.setUserId(message.getFromUserId());
        message.setNickName(message.getFromUserName());
        message.setUnRead(1);
        // Agree (501) and friend (508) make the sender a friend. The others keep a pending row:
        // 500 gets state 11, 502 gets 15, and 503 gets 0.
        if (type == 501 || type == 508) {
            message.setState(12);
            NewFriendDao.getInstance().ascensionNewFriend(message, Friend.STATUS_FRIEND);
            JMFriendHelper.addFriendExtraOperation(ownerId, message.getUserId());
        } else {
            message.setState(type == 500 ? 11 : type == 502 ? 15 : 0);
            NewFriendDao.getInstance().createOrUpdateNewFriend(message);
        }
        // The "10001" row carries the new-friend unread count of the contacts tab's badges.
        Friend newFriends = FriendDao.getInstance().getFriend(ownerId, "10001");
        if (newFriends == null) {
            newFriends = new Friend();
            newFriends.setOwnerId(ownerId);
            newFriends.setUserId("10001");
            newFriends.setNickName(InternationalizationHelper.getString("JXNewFriendVC_NewFirend"));
            newFriends.setStatus(Friend.STATUS_SYSTEM);
        }
        // Each handled message adds one, e.g. two greetings in one batch take the count from 3 to
        // 5; a missing row is created first.
        newFriends.setUnReadNum(newFriends.getUnReadNum() + 1);
        FriendDao.getInstance().createOrUpdateFriend(newFriends);
        // Listeners are told only after the rows are saved, so a listener reading the daos sees
        // the stored message.
        ListenerManager.getInstance().notifyNewFriend(ownerId, message, false);
        // setPackage keeps the broadcast inside this app.
        ctx.sendBroadcast(new Intent("zhishang.com.juyou.intent.action.msg_num_update_new_friend")
                .setPackage(ctx.getPackageName()));
        CardcastUiUpdateUtil.broadcastUpdateUi(ctx);
    }
}
