/*
 * Reads and writes table friend, one row per owner and other user id, covering friends, system
 * accounts, devices and rooms. Every statement is scoped by ownerId, so several users can share
 * the table. Writes go through SQLiteHelper.replace with COLUMNS, and reads become Friend beans
 * through SQLiteHelper.first or list.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.db.SQLiteHelper;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;

/**
 * Friend, system, device and room rows of each owner (table friend).
 */
public class FriendDao {
    private static final String[] COLUMNS = {"ownerId", "userId", "nickName", "remarkName", "unReadNum",
            "roomFlag", "isDevice", "roomId", "groupStatus", "status", "roomCreateUserId"};
    private static FriendDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized FriendDao getInstance() {
        if (instance == null) {
            instance = new FriendDao();
        }
        return instance;
    }

    /** Inserts the row, or replaces the row with the same owner and user id. */
    public void createOrUpdateFriend(Friend friend) {
        db.replace("friend", friend, COLUMNS, null);
    }

    public Friend getFriend(String ownerId, String friendId) {
        return SQLiteHelper.first(db.query("SELECT * FROM friend WHERE ownerId=? AND userId=?", ownerId, friendId), Friend.class);
    }

    /** Friends, system accounts and rooms (not blacklisted or only followed users). */
    public List<Friend> getAllFriends(String ownerId) {
        // A row counts when its status is friend or system, or when roomFlag is non-zero, so rooms
        // appear whatever their status; the status constants are bound as text built with "" +.
        return SQLiteHelper.list(db.query("SELECT * FROM friend WHERE ownerId=? AND (status IN (?, ?) OR roomFlag<>0)",
                ownerId, "" + Friend.STATUS_FRIEND, "" + Friend.STATUS_SYSTEM), Friend.class);
    }

    public List<Friend> getAllBlacklists(String ownerId) {
        return SQLiteHelper.list(db.query("SELECT * FROM friend WHERE ownerId=? AND status=?",
                ownerId, "" + Friend.STATUS_BLACKLIST), Friend.class);
    }

    /** The row only while the user is a friend, else null. */
    public Friend getFriendAndFriendStatus(String ownerId, String friendId) {
        // A null id returns at once, without a query.
        if (friendId == null) {
            return null;
        }
        return SQLiteHelper.first(db.query("SELECT * FROM friend WHERE ownerId=? AND userId=? AND status=?",
                ownerId, friendId, "" + Friend.STATUS_FRIEND), Friend.class);
    }

    public void markUserMessageRead(String ownerId, String friendId) {
        // Resets the unread counter to zero; with no matching row nothing changes.
        db.exec("UPDATE friend SET unReadNum=0 WHERE ownerId=? AND userId=?", ownerId, friendId);
    }

    public void updateFriendStatus(String ownerId, String friendId, int status) {
        db.exec("UPDATE friend SET status=? WHERE ownerId=? AND userId=?", status, ownerId, friendId);
    }

    public Friend getMucFriendByRoomId(String ownerId, String roomId) {
        // Matches the room by its roomId column, not by userId, and only among rows with a
        // non-zero roomFlag.
        return SQLiteHelper.first(db.query("SELECT * FROM friend WHERE ownerId=? AND roomId=? AND roomFlag<>0",
                ownerId, roomId), Friend.class);
    }

    public void deleteFriend(String ownerId, String friendId) {
        db.exec("DELETE FROM friend WHERE ownerId=? AND userId=?", ownerId, friendId);
    }

    public void updateRoomCreateUserId(String ownerId, String roomKey, String createUserId) {
        // The room row is found by its userId, so roomKey must be the id the row was stored under
        // (the jid, for rows made by MainActivityBase), not its roomId.
        db.exec("UPDATE friend SET roomCreateUserId=? WHERE ownerId=? AND userId=?", createUserId, ownerId, roomKey);
    }
}
