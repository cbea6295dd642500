/*
 * Reads the device address book and matches it against the server. getPhoneContacts turns phone
 * rows into a map keyed by normalised number. uploadContacts posts those keys, saves each matched
 * user through ContactDao with the book name as the remark, and adds the number of newly seen user
 * ids to a per-user preference counter. It always ends by running the given callback.
 */
package com.lorlatia.waguchat.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.lorlatia.waguchat.bean.Contact;
import com.lorlatia.waguchat.bean.Contacts;
import com.lorlatia.waguchat.db.dao.ContactDao;
import com.lorlatia.waguchat.ui.base.CoreManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cloud.wagukeji.im.waguchat.thirdpart.okhttp.HttpUtils;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.callback.ListCallback;
import cloud.wagukeji.im.waguchat.thirdpart.okhttp.result.ArrayResult;
import okhttp3.Call;

public class ContactsUtil {

    // The device address book keyed by phone number (digits only, without a leading +86 or 0086);
    // empty without permission.
    public static Map<String, Contacts> getPhoneContacts(Context context) {
        Map<String, Contacts> map = new HashMap<>();
        // Without a context or permission, no query runs and the map is empty, so uploadContacts
        // then posts an empty telephones value.
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return map;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // try-with-resources closes the cursor; query may return null, and the loop condition
        // covers that.
        try (Cursor c = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Removes the country prefix first, then every non-digit: "+86 138-0013-8000"
                // becomes "13800138000". A null number becomes empty and is skipped.
                String phone = c.getString(1) == null ? "" : c.getString(1).trim().replaceFirst("^(\\+|00)86", "")
                        .replaceAll("\\D", "");
                if (phone.isEmpty()) {
                    continue;
                }
                Contacts contacts = new Contacts();
                contacts.setName(c.getString(0));
                contacts.setTelephone(phone);
                // Two rows with the same number keep the later row's name.
                map.put(phone, contacts);
            }
        }
        return map;
    }

    // Matches the address book against the server and saves the registered users it answers to
    // ContactDao, named as in the book, and adds those not stored before to the "手机通讯录" badge;
    // then runs next, also when the request fails.
    public static void uploadContacts(Context context, CoreManager coreManager, Runnable next) {
        Map<String, Contacts> book = getPhoneContacts(context);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", coreManager.getSelfStatus().accessToken);
        // Numbers are joined with commas in HashMap order, which is not fixed.
        params.put("telephones", TextUtils.join(",", book.keySet()));
        HttpUtils.post().url(coreManager.getConfig().ADDRESSBOOK_UPLOAD)
                .params(params)
                .build()
                .execute(new ListCallback<Contact>(Contact.class) {
                    @Override
                    public void onResponse(ArrayResult<Contact> result) {
                        // Only code 1 changes anything; any other code goes straight to next.
                        if (result.getResultCode() == 1) {
                            String userId = coreManager.getSelf().getUserId();
                            // Ids already stored for this user. A true result from add marks a
                            // contact not seen before, so a duplicate within the reply is counted
                            // once.
                            Set<String> stored = new HashSet<>();
                            for (Contact contact : ContactDao.getInstance().getAllContacts(userId)) {
                                stored.add(contact.getToUserId());
                            }
                            int added = 0;
                            for (Contact contact : result.getData()) {
                                if (stored.add(contact.getToUserId())) {
                                    added++;
                                }
                                // The book is looked up by the reply's telephone, so the server
                                // must return numbers in the same normalised form.
                                contact.setToRemarkName(book.get(contact.getToTelephone()).getName());
                                ContactDao.getInstance().saveContact(contact);
                            }
                            // The counter is per logged-in user and accumulates across calls: a
                            // stored 2 plus 3 new contacts gives 5.
                            String key = "new_contacts_number" + userId;
                            PreferenceUtils.putInt(context, key, PreferenceUtils.getInt(context, key, 0) + added);
                        }
                        // Runs after saving, so next sees the updated contacts and counter.
                        next.run();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Same continuation as success, so callers carry on whether or not
                        // matching worked.
                        next.run();
                    }
                });
    }
}
