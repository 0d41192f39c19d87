package com.evlarix.Interlocution.utils;

import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.evlarix.Interlocution.entity.Person;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The phone's contacts (name and numbers) for the web pages, and whether the app's account is on the phone. */
public class AccountChecker {

    /** Each contact with at least one number, in the order the phone lists them. */
    public ArrayList<Person> readContacts(ContentResolver resolver) {
        Map<String, Person> byName = new LinkedHashMap<>();
        Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (c == null) {
            return new ArrayList<>();
        }
        try {
            while (c.moveToNext()) {
                String name = c.getString(0);
                Person p = byName.get(name);
                if (p == null) {
                    p = new Person();
                    p.setName(name);
                    p.setPhones(new ArrayList<String>());
                    byName.put(name, p);
                }
                p.getPhones().add(c.getString(1));
            }
        } finally {
            c.close();
        }
        return new ArrayList<>(byName.values());
    }

    /** Whether an account of the app's own type is on the phone. */
    public boolean checkAccount(Context context) {
        return AccountManager.get(context).getAccountsByType(context.getPackageName()).length > 0;
    }
}
