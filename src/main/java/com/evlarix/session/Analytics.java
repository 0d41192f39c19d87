package com.evlarix.session;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/** The app's event statistics: each event goes to Umeng with its category among the parameters. */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String eventId, String category, Map<String, String> params) {
        Map<String, String> all = new HashMap<>(params);
        all.put("category", category);
        MobclickAgent.onEvent(context, eventId, all);
    }

    /** Umeng sends its events by itself; nothing is held here. */
    public void flush() {
    }
}
