/*
 * Listens to the events bus by action number: 0 publishes "goConsultEvent" through LiveEventsKt,
 * and any other value saves the user's birth year and gender. The values go to two stores, the
 * UserMsg preferences and the file shared with Flutter, with month and day fixed at 1.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.SharedPreferences;

import bridge.FlutterPrefs;
import com.evlarix.Interlocution.utils.LiveEventsKt;
import com.evlarix.Interlocution.utils.UserPrefs;

import java.util.Map;

import events.EventListener;

public final class UserInfoEventHandler implements EventListener {
    public final int action;

    public UserInfoEventHandler(int action) {
        this.action = action;
    }

    @Override // events.EventListener
    public final void onEvent(Map map) {
        switch (this.action) {
            case 0:
                MyApplication application = MyApplication.instance;
                LiveEventsKt.setString("goConsultEvent", "goConsultEvent");
                return;
            default:
                MyApplication currentApplication = MyApplication.instance;
                // A missing value gives 0 for year and -1 for gender; a value that is not an
                // Integer makes the cast throw.
                int year = map.get("year") != null ? (Integer) map.get("year") : 0;
                int gender = map.get("gender") != null ? (Integer) map.get("gender") : -1;
                // Nothing is saved unless both values are present, e.g. {year: 1990} alone returns
                // without writing, while {year: 1990, gender: 1} stores year 1990, month 1, day 1
                // and gender 1 in both files.
                if (year != 0) {
                    if (gender == -1) {
                        return;
                    }
                    SharedPreferences sharedPrefs = UserPrefs.getSharedPrefs("UserMsg");
                    SharedPreferences.Editor edit = sharedPrefs.edit();
                    edit.putInt("gender", gender);
                    edit.putInt("year", year);
                    edit.putInt("month", 1);
                    edit.putInt("day", 1);
                    // apply writes in the background, while the Flutter file below uses commit and
                    // is written before returning.
                    edit.apply();
                    if (FlutterPrefs.context == null) {
                        FlutterPrefs.context = MyApplication.instance.getApplicationContext();
                    }
                    SharedPreferences.Editor flutterEditor = FlutterPrefs.context.getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit();
                    flutterEditor.putInt("year", year);
                    flutterEditor.putInt("gender", gender);
                    flutterEditor.putInt("month", 1);
                    flutterEditor.putInt("day", 1);
                    flutterEditor.commit();
                    return;
                }
                return;
        }
    }
}
