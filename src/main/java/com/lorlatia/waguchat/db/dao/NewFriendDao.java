/*
 * Keeps one new_friend row per owner and other user, holding the last request message and its
 * state. Rows are written through replace with COLUMNS. Methods that take no owner id look up the
 * logged-in user through owner() on each call. ascensionNewFriend ties this table to FriendDao: it
 * stores the message, then creates or updates the matching friend row.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.bean.message.NewFriendMessage;
import com.lorlatia.waguchat.db.SQLiteHelper;
import com.lorlatia.waguchat.ui.base.CoreManager;
import com.lorlatia.waguchat.util.TimeUtils;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;

/**
 * The new-friend list: the last message with each other user, per owner (table new_friend).
 * Methods without an owner id work on the logged-in user's rows.
 */
public class NewFriendDao {
    private static final String[] COLUMNS = {"ownerId", "userId", "packetId", "type", "content", "fromUserId",
            "fromUserName", "toUserId", "timeSend", "nickName", "state", "unRead"};
    private static NewFriendDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized NewFriendDao getInstance() {
        if (instance == null) {
            instance = new NewFriendDao();
        }
        return instance;
    }

    /**
     * Read on every call rather than cached, so it follows the current login; with no logged-in
     * user an empty id is used instead of null.
     */
    private static String owner() {
        LocalUser self = CoreManager.requireSelf(App.getContext());
        return self == null ? "" : self.getUserId();
    }

    /** Inserts the message, or replaces the row of the same owner and other user. */
    public void createOrUpdateNewFriend(NewFriendMessage message) {
        db.replace("new_friend", message, COLUMNS, null);
    }

    /** Newest first. */
    public List<NewFriendMessage> getAllNewFriendMsg(String ownerId) {
        return SQLiteHelper.list(db.query("SELECT * FROM new_friend WHERE ownerId=? ORDER BY timeSend DESC",
                ownerId), NewFriendMessage.class);
    }

    public void markNewFriendRead(String ownerId) {
        db.exec("UPDATE new_friend SET unRead=0 WHERE ownerId=?", ownerId);
    }

    public void resetAllNewFriendUnRead(String ownerId) {
        // Same effect as markNewFriendRead: every row of the owner gets unRead 0.
        markNewFriendRead(ownerId);
    }

    /** Stores the message and makes its other user a friend row of the owner with the status. */
    public void ascensionNewFriend(NewFriendMessage message, int friendStatus) {
        // The message is stored first. An existing friend row then keeps its other fields and only
        // gets the new status, while a missing row is built from the message's owner, user id and
        // nick name.
        createOrUpdateNewFriend(message);
        FriendDao dao = FriendDao.getInstance();
        Friend f = dao.getFriend(message.getOwnerId(), message.getUserId());
        if (f == null) {
            f = new Friend();
            f.setOwnerId(message.getOwnerId());
            f.setUserId(message.getUserId());
            f.setNickName(message.getNickName());
        }
        f.setStatus(friendStatus);
        dao.createOrUpdateFriend(f);
    }

    public void changeNewFriendState(String friendId, int state) {
        // Matches the logged-in owner's row for friendId; with no such row nothing changes.
        db.exec("UPDATE new_friend SET state=? WHERE ownerId=? AND userId=?", state, owner(), friendId);
    }

    public void updateNewFriendContent(String friendId, String content) {
        db.exec("UPDATE new_friend SET content=? WHERE ownerId=? AND userId=?", content, owner(), friendId);
    }

    /** Records that the logged-in user added toUserId (state 12, friends). */
    public void addFriendOperating(String toUserId, String toUserName, String content) {
        NewFriendMessage m = new NewFriendMessage();
        m.setOwnerId(owner());
        // Must follow setOwnerId, since it copies the owner id just set. userId and toUserId both
        // carry the other user, and userId together with the owner picks the row that gets
        // replaced.
        m.setFromUserId(m.getOwnerId());
        m.setToUserId(toUserId);
        m.setUserId(toUserId);
        m.setNickName(toUserName);
        m.setContent(content);
        m.setType(508);
        m.setState(12);
        m.setTimeSend(TimeUtils.chat_time_current_time());
        createOrUpdateNewFriend(m);
    }
}
