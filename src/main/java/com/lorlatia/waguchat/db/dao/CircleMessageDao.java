/*
 * Records which circle posts belong to which owner in table circle_message, through a lazily
 * created singleton over the shared SQLiteHelper.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.db.SQLiteHelper;

import cloud.wagukeji.im.waguchat.App;

/**
 * Ids of the user's own circle posts (table circle_message).
 */
public class CircleMessageDao {
    private static CircleMessageDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized CircleMessageDao getInstance() {
        if (instance == null) {
            instance = new CircleMessageDao();
        }
        return instance;
    }

    public void addMessage(String ownerUserId, String messageId) {
        // INSERT OR IGNORE skips a row that breaks a constraint of the table instead of failing.
        db.exec("INSERT OR IGNORE INTO circle_message (ownerId, messageId) VALUES (?, ?)", ownerUserId, messageId);
    }
}
