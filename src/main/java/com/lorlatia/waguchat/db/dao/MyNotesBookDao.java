/*
 * Keeps notebooks in table notebook, one row per notesBookId, through a lazily created singleton
 * over the shared SQLiteHelper. Notebooks are written whole with replace and read back as
 * MyNotesBook beans, either one by id or all of one user's.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.MyNotesBook;
import com.lorlatia.waguchat.db.SQLiteHelper;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;

/**
 * Notebooks of each user (table notebook).
 */
public class MyNotesBookDao {
    private static final String[] COLUMNS = {"notesBookId", "userId", "notebookName", "noteBookDescribe",
            "originalFileName", "originalUrl", "status", "createTime", "lastEditTime", "lastSyncTime",
            "shareUserEditTime"};
    private static MyNotesBookDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized MyNotesBookDao getInstance() {
        if (instance == null) {
            instance = new MyNotesBookDao();
        }
        return instance;
    }

    /** Inserts the notebook, or replaces the one with the same notesBookId. */
    public void saveNotebook(MyNotesBook notebook) {
        db.replace("notebook", notebook, COLUMNS, null);
    }

    public MyNotesBook getNotebookByNoteBookId(String notesBookId) {
        // Looks up by notesBookId alone, without checking the owner.
        return SQLiteHelper.first(db.query("SELECT * FROM notebook WHERE notesBookId=?", notesBookId), MyNotesBook.class);
    }

    /** The user's notebooks, oldest first. */
    public List<MyNotesBook> getNoteBooks(String ownerUserId) {
        return SQLiteHelper.list(db.query("SELECT * FROM notebook WHERE userId=? ORDER BY createTime",
                ownerUserId), MyNotesBook.class);
    }

    public void deleteNotebook(String notesBookId) {
        // Deletes by id alone, whichever user the row belongs to.
        db.exec("DELETE FROM notebook WHERE notesBookId=?", notesBookId);
    }
}
