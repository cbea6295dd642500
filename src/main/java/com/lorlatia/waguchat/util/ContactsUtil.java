package com.lorlatia.waguchat.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lorlatia.waguchat.bean.Contacts;

import java.util.HashMap;
import java.util.Map;

public class ContactsUtil {

    // The device address book keyed by phone number (digits only); empty without permission.
    public static Map<String, Contacts> getPhoneContacts(Context context) {
        Map<String, Contacts> map = new HashMap<>();
        if (context == null || context.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return map;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        try (Cursor c = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String phone = c.getString(1) == null ? "" : c.getString(1).replaceAll("\\D", "");
                if (phone.isEmpty()) {
                    continue;
                }
                Contacts contacts = new Contacts();
                contacts.setName(c.getString(0));
                contacts.setTelephone(phone);
                map.put(phone, contacts);
            }
        }
        return map;
    }
}
