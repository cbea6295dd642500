/*
 * Stores the users kept on this device in table local_user, one row per userId, through a lazily
 * created singleton over the shared SQLiteHelper. Users go in through replace with COLUMNS and
 * come back as LocalUser beans.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.LocalUser;
import com.lorlatia.waguchat.db.SQLiteHelper;

import cloud.wagukeji.im.waguchat.App;

/**
 * Users kept on the device (table local_user).
 */
public class LocalUserDao {
    private static final String[] COLUMNS = {"userId", "nickName", "jmId", "userType", "telephone"};
    private static LocalUserDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized LocalUserDao getInstance() {
        if (instance == null) {
            instance = new LocalUserDao();
        }
        return instance;
    }

    /** Inserts the user, or replaces the stored user with the same id. */
    public void saveUser(LocalUser user) {
        db.replace("local_user", user, COLUMNS, null);
    }

    public LocalUser getUserByUserId(String userId) {
        // A null id returns null without a query.
        if (userId == null) {
            return null;
        }
        return SQLiteHelper.first(db.query("SELECT * FROM local_user WHERE userId=?", userId), LocalUser.class);
    }

    public void deleteUser(LocalUser user) {
        // Only the user's id is used, so any LocalUser with that id deletes the stored row.
        db.exec("DELETE FROM local_user WHERE userId=?", user.getUserId());
    }
}
