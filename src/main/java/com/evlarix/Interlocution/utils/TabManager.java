package com.evlarix.Interlocution.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older main screen's bottom tabs: each icon shows its selected state, and the activity
 * button's link comes from the stored configuration ("activity_url").
 */
public final class TabManager {
    private static final TabManager INSTANCE = new TabManager();

    public static TabManager getInstance() {
        return INSTANCE;
    }

    public void setTabIcon(ImageView icon, boolean selected, String name) {
        if (icon == null) return;
        icon.setSelected(selected);
        icon.setContentDescription(name);
    }

    public String getActivityUrl() {
        String config = PrefUtils.getConfig();
        if (TextUtils.isEmpty(config)) return "";
        try {
            return new JSONObject(config).optString("activity_url");
        } catch (JSONException e) {
            return "";
        }
    }
}
