/*
 * Stores room members in table room_member through a lazily created singleton over the shared
 * SQLiteHelper. A room's whole list is cleared with deleteRoomMemberTable, and members are saved
 * one at a time.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.RoomMember;
import com.lorlatia.waguchat.db.SQLiteHelper;

import cloud.wagukeji.im.waguchat.App;

/**
 * Members of each room (table room_member).
 */
public class RoomMemberDao {
    private static final String[] COLUMNS = {"roomId", "userId", "userName", "cardName", "role", "createTime"};
    private static RoomMemberDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized RoomMemberDao getInstance() {
        if (instance == null) {
            instance = new RoomMemberDao();
        }
        return instance;
    }

    /** Removes every member of the room. */
    public void deleteRoomMemberTable(String roomId) {
        db.exec("DELETE FROM room_member WHERE roomId=?", roomId);
    }

    public void saveSingleRoomMember(String roomId, RoomMember member) {
        // Sets roomId on the caller's bean before saving, so the passed object is changed and any
        // roomId it already had is overwritten.
        member.setRoomId(roomId);
        db.replace("room_member", member, COLUMNS, null);
    }
}
