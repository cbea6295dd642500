/*
 * Updates the status column of a user's local friend row after relation changes, through
 * FriendDao.
 */
package com.lorlatia.waguchat.helper;

import com.lorlatia.waguchat.bean.AttentionUser;
import com.lorlatia.waguchat.bean.Friend;
import com.lorlatia.waguchat.db.dao.FriendDao;

/**
 * Local follow-up of relation changes. Status: 0 none, 1 following, 2 friends.
 */
public class JMFriendHelper {

    public static void addFriendExtraOperation(String ownerId, String friendId) {
        FriendDao.getInstance().updateFriendStatus(ownerId, friendId, Friend.STATUS_FRIEND);
    }

    public static void addAttentionExtraOperation(String ownerId, String friendId) {
        FriendDao.getInstance().updateFriendStatus(ownerId, friendId, Friend.STATUS_ATTENTION);
    }

    // Brings the local row of a user (none, following or friend; blacklist and system rows stay)
    // in line with the server relation; true when it changed.
    public static boolean updateFriendRelationship(String ownerId, String otherUserId, AttentionUser relation) {
        // No local row means no change, and rows whose status is below 0 or above STATUS_FRIEND
        // are never touched. A null relation counts as status 0. Example: local status 1 and
        // server status 2 differ and 1 is in range, so the row becomes 2 and true is returned;
        // equal statuses return false.
        Friend friend = FriendDao.getInstance().getFriend(ownerId, otherUserId);
        int status = relation == null ? 0 : relation.getStatus();
        if (friend == null || friend.getStatus() == status || friend.getStatus() < 0
                || friend.getStatus() > Friend.STATUS_FRIEND) {
            return false;
        }
        FriendDao.getInstance().updateFriendStatus(ownerId, otherUserId, status);
        return true;
    }
}
