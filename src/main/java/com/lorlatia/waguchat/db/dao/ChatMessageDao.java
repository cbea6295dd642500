/*
 * Stores one-to-one chat messages in table chat_message through the shared SQLiteHelper. A lazily
 * created singleton writes a message with its owner and peer ids attached, and deletes a whole
 * conversation by those two ids.
 */
package com.lorlatia.waguchat.db.dao;

import android.content.ContentValues;

import com.lorlatia.waguchat.bean.message.ChatMessage;
import com.lorlatia.waguchat.db.SQLiteHelper;

import cloud.wagukeji.im.waguchat.App;

/**
 * One-to-one chat messages of each owner and peer (table chat_message).
 */
public class ChatMessageDao {
    private static final String[] COLUMNS = {"packetId", "type", "content", "fromUserId", "fromUserName",
            "toUserId", "filePath", "messageState", "mySend", "timeSend"};
    private static ChatMessageDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized ChatMessageDao getInstance() {
        if (instance == null) {
            instance = new ChatMessageDao();
        }
        return instance;
    }

    /**
     * ownerId and friendId are not among COLUMNS, so they go to SQLiteHelper.replace as the extra
     * values, next to the message's own columns.
     */
    public void saveNewSingleAnswerMessage(String ownerId, String friendId, ChatMessage message) {
        ContentValues v = new ContentValues();
        v.put("ownerId", ownerId);
        v.put("friendId", friendId);
        db.replace("chat_message", message, COLUMNS, v);
    }

    /** Removes every message between the owner and the peer. */
    public void deleteMessageTable(String ownerId, String friendId) {
        db.exec("DELETE FROM chat_message WHERE ownerId=? AND friendId=?", ownerId, friendId);
    }
}
