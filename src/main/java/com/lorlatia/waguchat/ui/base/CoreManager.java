/*
 * Keeps the session in the default shared preferences as two keys, user id and access token, and
 * caches the matching LocalUser in a static field loaded from LocalUserDao. The static require
 * methods take any Context, and the instance getters wrap them with the context given at
 * construction. saveLogin fills what isLogin and getSelf read, and logout clears it. Outgoing
 * messages go through send, which uses the stored token and the base URL.
 */
package com.lorlatia.waguchat.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.UserStatus;
import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.dao.ChatMessageDao;
import com.lorlatia.waguchat.db.dao.LocalUserDao;
import com.lorlatia.waguchat.ui.account.LoginHistoryActivityBase;

import cloud.wagukeji.im.waguchat.AppConfig;
import cloud.wagukeji.im.waguchat.thirdpart.xmpp.ListenerManager;
import im.ImConnection;

/**
 * The logged-in user (saved in preferences and LocalUserDao), its token, the server config,
 * and sending of chat / new-friend messages over the IM connection.
 */
public class CoreManager {
    public static final String KEY_USER_ID = "login_user_id";
    public static final String KEY_ACCESS_TOKEN = "login_access_token";
    private static LocalUser sSelf;

    private final Context mContext;

    public CoreManager(Context context) {
        mContext = context;
    }

    private static SharedPreferences prefs(Context ctx) {
        // Uses the application context, so every caller reads the same default preferences
        // whichever Context it passes.
        return PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext());
    }

    public static synchronized LocalUser requireSelf(Context ctx) {
        String userId = prefs(ctx).getString(KEY_USER_ID, null);
        if (userId == null) return null;
        // Reloads from the DAO on first use or when the stored id differs from the cached user's
        // id, for example after another account logs in; otherwise it returns the cached object.
        if (sSelf == null || !userId.equals(sSelf.getUserId())) {
            sSelf = LocalUserDao.getInstance().getUserByUserId(userId);
        }
        return sSelf;
    }

    public static UserStatus requireSelfStatus(Context ctx) {
        UserStatus status = new UserStatus();
        // Builds a new UserStatus on each call, holding only the token read now; the token is null
        // when logged out.
        status.accessToken = prefs(ctx).getString(KEY_ACCESS_TOKEN, null);
        return status;
    }

    public static AppConfig requireConfig(Context ctx) {
        return AppConfig.get(ctx);
    }

    public static synchronized void saveLogin(Context ctx, LocalUser user, String accessToken) {
        // Writes to the DAO first, then to preferences. apply() updates the in-memory preferences
        // at once, so isLogin is true as soon as this returns.
        LocalUserDao.getInstance().saveUser(user);
        prefs(ctx).edit().putString(KEY_USER_ID, user.getUserId())
                .putString(KEY_ACCESS_TOKEN, accessToken).apply();
        sSelf = user;
    }

    public static synchronized void logout(Context ctx) {
        // Clears only the two keys and the cache; the user's row stays in LocalUserDao.
        prefs(ctx).edit().remove(KEY_USER_ID).remove(KEY_ACCESS_TOKEN).apply();
        sSelf = null;
    }

    public LocalUser getSelf() {
        return requireSelf(mContext);
    }

    public UserStatus getSelfStatus() {
        return requireSelfStatus(mContext);
    }

    public AppConfig getConfig() {
        return requireConfig(mContext);
    }

    public boolean isLogin() {
        SharedPreferences p = prefs(mContext);
        // Both values must be non-empty, so a stored id without a token counts as logged out.
        return !TextUtils.isEmpty(p.getString(KEY_USER_ID, null))
                && !TextUtils.isEmpty(p.getString(KEY_ACCESS_TOKEN, null));
    }

    // Without a login, opens the login screen; the IM stand-in needs no reconnect otherwise.
    public void askReconnect() {
        if (isLogin()) return;
        Intent intent = new Intent(mContext, LoginHistoryActivityBase.class);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    // Stores the message in the chat table with the peer, then sends it.
    public void sendChatMessage(String toUserId, ChatMessage message) {
        // Needs a logged-in user, because getSelf() returns null otherwise. The message is stored
        // before sending, and send's result is not checked, so the message stays stored even if
        // sending fails.
        ChatMessageDao.getInstance().saveNewSingleAnswerMessage(getSelf().getUserId(), toUserId, message);
        send(toUserId, message.getPacketId(), message.toJsonString());
    }

    // The callers store new-friend messages in NewFriendDao themselves; on the server's ack the
    // listeners learn the send state (1 = sent).
    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        if (send(toUserId, message.getPacketId(), message.toJsonString())) {
            // Fires only when send returns true; on false no listener is called.
            ListenerManager.getInstance().notifyNewFriendSendStateChange(toUserId, message, 1);
        }
    }

    // Hands the message to the IM connection, signed in as the logged-in user.
    private boolean send(String toUserId, String packetId, String body) {
        return ImConnection.getInstance().send(AppConfig.getBaseUrl(mContext), getSelfStatus().accessToken,
                toUserId, packetId, body);
    }
}
