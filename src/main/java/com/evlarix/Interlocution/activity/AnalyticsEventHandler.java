/*
 * Listens to the events bus and acts by the action number: 0 restarts the main frame screen on
 * position 0 in a fresh task, and any other value forwards a named event to Firebase Analytics.
 * The event map gives the event name under "name" and an optional "alias", which is sent as the
 * "type" parameter.
 */
package com.evlarix.Interlocution.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import events.EventListener;

public final class AnalyticsEventHandler implements EventListener {
    public final int action;
    public final MyApplication application;

    public AnalyticsEventHandler(MyApplication myApplication, int action) {
        this.action = action;
        this.application = myApplication;
    }

    @Override // events.EventListener
    public final void onEvent(Map map) {
        Context context = this.application;
        switch (this.action) {
            case 0:
                MyApplication instance = MyApplication.instance;
                Intent intent = new Intent();
                intent.setClass(context, MainFrameActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("position", 0);
                context.startActivity(intent);
                return;
            default:
                MyApplication currentInstance = MyApplication.instance;
                if (map.containsKey("name")) {
                    // A null value under "name" gives a null name, which the emptiness checks
                    // below then skip.
                    String eventName = map.get("name") == null ? null : (String) map.get("name");
                    // With a non-null alias, e.g. {name: "open", alias: "tarot"}, the event "open"
                    // is logged with type "tarot"; an empty name logs nothing even though the
                    // bundle was built.
                    if (map.containsKey("alias") && map.get("alias") != null) {
                        String alias = (String) map.get("alias");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", alias);
                        if (!TextUtils.isEmpty(eventName)) {
                            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
                            return;
                        }
                        return;
                    } else if (!TextUtils.isEmpty(eventName)) {
                        // Without an alias the event is logged with no parameters.
                        FirebaseAnalytics.getInstance(context).logEvent(eventName, null);
                        return;
                    } else {
                        return;
                    }
                }
                return;
        }
    }
}
