package com.evlarix.Interlocution.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;

import androidx.core.content.ContextCompat;

import com.evlarix.Interlocution.activity.MyApplication;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's contacts (name and phone numbers) on a background thread, when the app may read
 * them. A null context means the application's. release() drops what was read and stops a read in
 * progress from being kept.
 */
public class ContactSync {

    private static final Map<String, List<String>> contacts = new LinkedHashMap<>();
    private static volatile int generation;

    private final Context context;

    public ContactSync(Context context) {
        this.context = context == null ? MyApplication.getInstance() : context.getApplicationContext();
    }

    public void start() {
        sync();
    }

    public void sync() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final int started = generation;
        new Thread(() -> {
            Map<String, List<String>> read = read(context);
            synchronized (contacts) {
                if (started != generation) return;
                contacts.clear();
                contacts.putAll(read);
            }
        }, "contact-sync").start();
    }

    public void release() {
        synchronized (contacts) {
            generation++;
            contacts.clear();
        }
    }

    private static Map<String, List<String>> read(Context context) {
        Map<String, List<String>> result = new LinkedHashMap<>();
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String name = c.getString(0);
                String number = c.getString(1);
                if (name == null || number == null) continue;
                List<String> numbers = result.get(name);
                if (numbers == null) result.put(name, numbers = new ArrayList<>());
                numbers.add(number.replaceAll("[\\s-]", ""));
            }
        }
        return result;
    }
}
