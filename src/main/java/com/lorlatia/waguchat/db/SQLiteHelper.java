/*
 * Keeps one database helper for the process and offers thin wrappers: raw query and exec, a
 * bean-to-row replace, and cursor-to-bean list and first. Data crosses both ways as fastjson
 * JSONObjects keyed by column name, so a column is filled or read only when its name matches a
 * bean property. It is reached only through getInstance; the tables are made in onCreate the first
 * time the file is opened.
 */
package com.lorlatia.waguchat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database "app.db": one table per DAO. Columns are named after the bean properties,
 * so rows are turned into beans (and beans into rows) through fastjson.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * Lives for the whole process and is built from the application context, so it keeps no
     * Activity alive.
     */
    private static SQLiteHelper instance;

    /**
     * synchronized so two threads calling at once cannot build two helpers for the same file.
     */
    public static synchronized SQLiteHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteHelper(context.getApplicationContext());
        }
        return instance;
    }

    private SQLiteHelper(Context context) {
        // onCreate runs only when app.db does not exist yet, so edits to the CREATE statements do
        // not reach a database already on the device at version 1.
        super(context, "app.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Composite keys such as (ownerId, userId) let replace overwrite one row per owner and
        // other user instead of adding another.
        db.execSQL("CREATE TABLE friend (ownerId TEXT, userId TEXT, nickName TEXT, remarkName TEXT,"
                + " unReadNum INTEGER, roomFlag INTEGER, isDevice INTEGER, roomId TEXT, groupStatus INTEGER,"
                + " status INTEGER, roomCreateUserId TEXT, PRIMARY KEY (ownerId, userId))");
        db.execSQL("CREATE TABLE local_user (userId TEXT PRIMARY KEY, nickName TEXT, jmId TEXT,"
                + " userType INTEGER, telephone TEXT)");
        db.execSQL("CREATE TABLE room_member (roomId TEXT, userId TEXT, userName TEXT, cardName TEXT,"
                + " role INTEGER, createTime INTEGER, PRIMARY KEY (roomId, userId))");
        db.execSQL("CREATE TABLE new_friend (ownerId TEXT, userId TEXT, packetId TEXT, type INTEGER,"
                + " content TEXT, fromUserId TEXT, fromUserName TEXT, toUserId TEXT, timeSend INTEGER,"
                + " nickName TEXT, state INTEGER, unRead INTEGER, PRIMARY KEY (ownerId, userId))");
        // chat_message has no key, so replace always adds a row here and the same message stored
        // twice appears twice.
        db.execSQL("CREATE TABLE chat_message (ownerId TEXT, friendId TEXT, packetId TEXT, type INTEGER,"
                + " content TEXT, fromUserId TEXT, fromUserName TEXT, toUserId TEXT, filePath TEXT,"
                + " messageState INTEGER, mySend INTEGER, timeSend INTEGER)");
        // Replacement here comes from the UNIQUE (userId, toUserId) pair; a replaced row is
        // deleted and inserted again, so it gets a new id.
        db.execSQL("CREATE TABLE contact (id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, toUserId TEXT,"
                + " toTelephone TEXT, toRemarkName TEXT, toUserName TEXT, status INTEGER, registerTime INTEGER,"
                + " registerEd INTEGER, UNIQUE (userId, toUserId))");
        db.execSQL("CREATE TABLE circle_message (ownerId TEXT, messageId TEXT, PRIMARY KEY (ownerId, messageId))");
        db.execSQL("CREATE TABLE notebook (notesBookId TEXT PRIMARY KEY, userId TEXT, notebookName TEXT,"
                + " noteBookDescribe TEXT, originalFileName TEXT, originalUrl TEXT, status INTEGER,"
                + " createTime INTEGER, lastEditTime INTEGER, lastSyncTime INTEGER, shareUserEditTime INTEGER)");
        db.execSQL("CREATE TABLE my_zan (id INTEGER PRIMARY KEY AUTOINCREMENT, ownerId TEXT, fromUserId TEXT,"
                + " fromUserName TEXT, messageId TEXT, content TEXT, time INTEGER, isRead INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor query(String sql, String... args) {
        // Arguments are bound to ? placeholders; the caller must close the cursor or pass it to
        // list or first, which close it.
        return getReadableDatabase().rawQuery(sql, args);
    }

    public void exec(String sql, Object... args) {
        // Runs one statement on the writable database with args bound to ? placeholders.
        getWritableDatabase().execSQL(sql, args);
    }

    /** Inserts the bean's properties named by columns (plus extra), replacing a row with the same key. */
    public void replace(String table, Object bean, String[] columns, ContentValues extra) {
        // A bean that converts to something other than an object, such as a String or a List,
        // makes this cast throw ClassCastException.
        JSONObject o = (JSONObject) JSON.toJSON(bean);
        // The caller's extra is filled in place, so it can carry columns the bean lacks, such as
        // ownerId or friendId; a name also in columns is overwritten by the bean's value.
        ContentValues v = extra == null ? new ContentValues() : extra;
        for (String c : columns) {
            Object x = o.get(c);
            // Everything is stored as text, booleans as "1" or "0" and a missing property as NULL;
            // a long 1700 becomes "1700", which SQLite's type affinity stores as an integer in an
            // INTEGER column.
            v.put(c, x instanceof Boolean ? ((Boolean) x ? "1" : "0") : x == null ? null : x.toString());
        }
        // CONFLICT_REPLACE deletes any row clashing on the key or a UNIQUE column and then inserts
        // the new one.
        getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every row of the cursor as a bean of the type (the cursor is closed). */
    public static <T> List<T> list(Cursor c, Class<T> type) {
        List<T> r = new ArrayList<>();
        // Closes the cursor when the loop ends, even if a conversion throws.
        try (c) {
            while (c.moveToNext()) {
                JSONObject o = new JSONObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every value is read as a string (null for NULL) and left to fastjson's
                    // conversion, so INTEGER 1 arrives as "1" and becomes int 1 or boolean true in
                    // the bean; columns with no matching property are dropped.
                    o.put(c.getColumnName(i), c.getString(i));
                }
                r.add(o.toJavaObject(type));
            }
        }
        return r;
    }

    public static <T> T first(Cursor c, Class<T> type) {
        List<T> r = list(c, type);
        // Converts every row before taking the first, so the query should select only the wanted
        // row; returns null when the cursor is empty.
        return r.isEmpty() ? null : r.get(0);
    }
}
