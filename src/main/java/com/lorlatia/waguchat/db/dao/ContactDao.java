/*
 * Keeps the registered contacts of each owner in table contact. saveContact writes a Contact
 * through SQLiteHelper.replace with the columns in COLUMNS, and getAllContacts reads the owner's
 * rows back as Contact beans.
 */
package com.lorlatia.waguchat.db.dao;

import com.lorlatia.waguchat.bean.Contact;
import com.lorlatia.waguchat.db.SQLiteHelper;

import java.util.List;

import cloud.wagukeji.im.waguchat.App;

/**
 * Registered users found in each owner's address book (table contact).
 */
public class ContactDao {
    private static final String[] COLUMNS = {"userId", "toUserId", "toTelephone", "toRemarkName", "toUserName",
            "status", "registerTime", "registerEd"};
    private static ContactDao instance;
    private final SQLiteHelper db = SQLiteHelper.getInstance(App.getContext());

    public static synchronized ContactDao getInstance() {
        if (instance == null) {
            instance = new ContactDao();
        }
        return instance;
    }

    /** Inserts the contact, or replaces the one with the same owner (userId) and toUserId. */
    public void saveContact(Contact contact) {
        db.replace("contact", contact, COLUMNS, null);
    }

    public List<Contact> getAllContacts(String ownerUserId) {
        // Matches the owner on the userId column and leaves out rows whose toUserId is null;
        // SQLiteHelper.list turns the cursor into Contact beans.
        return SQLiteHelper.list(db.query("SELECT * FROM contact WHERE userId=? AND toUserId IS NOT NULL",
                ownerUserId), Contact.class);
    }
}
