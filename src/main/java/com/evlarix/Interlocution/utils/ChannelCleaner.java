package com.evlarix.Interlocution.utils;

import android.text.TextUtils;

/**
 * Clears what the app remembers of a voice or live channel once it is left: the stored "channel"
 * and "currentChannel" (kept while a room is minimised) are emptied when they name that channel.
 */
public class ChannelCleaner {

    public static void clean(String channel) {
        if (TextUtils.isEmpty(channel)) return;
        if (channel.equals(UserPrefs.getSharedPrefs("channel").getString("channel", ""))) {
            UserPrefs.getSharedPrefs("channel").edit().putString("channel", "").apply();
        }
        if (channel.equals(UserPrefs.getSharedPrefs("currentChannel").getString("currentChannel", ""))) {
            UserPrefs.getSharedPrefs("currentChannel").edit().putString("currentChannel", "").apply();
        }
    }
}
