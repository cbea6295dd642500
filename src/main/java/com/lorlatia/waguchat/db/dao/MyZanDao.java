/*
 * Holds the likes and comments other users left on an owner's posts in table my_zan. addZan stores
 * a MyZan through replace. getZanSize and queryZan see only rows with isRead 0, and markZanRead
 * sets isRead to 1, which hides those rows from both.
 */
package com.lorlatia.waguchat.db.dao;

import android.database.Cursor;

import com.lorlatia.waguchat.bean.MyZan;
import com.lorlatia.waguchat.db.SQLiteHelper;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;

/**
 * Likes and comments received on each owner's posts (table my_zan).
 */
public class MyZanDao {
    private static final String[] COLUMNS = {"ownerId", "fromUserId", "fromUserName", "messageId", "content",
            "time", "isRead"};
    private static MyZanDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized MyZanDao getInstance() {
        if (instance == null) {
            instance = new MyZanDao();
        }
        return instance;
    }

    public void addZan(MyZan zan) {
        db.replace("my_zan", zan, COLUMNS, null);
    }

    /** Number of unread rows of the owner. */
    public int getZanSize(String ownerUserId) {
        // try-with-resources closes the cursor; an empty cursor gives 0.
        try (Cursor c = db.query("SELECT COUNT(*) FROM my_zan WHERE ownerId=? AND isRead=0", ownerUserId)) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Unread rows of the owner, oldest first (the last one is the newest). */
    public List<MyZan> queryZan(String ownerUserId) {
        return SQLiteHelper.list(db.query("SELECT * FROM my_zan WHERE ownerId=? AND isRead=0 ORDER BY id",
                ownerUserId), MyZan.class);
    }

    public void markZanRead(String ownerUserId) {
        // Marks every row of the owner read at once; no method marks a single row.
        db.exec("UPDATE my_zan SET isRead=1 WHERE ownerId=?", ownerUserId);
    }
}
