package com.evlarix.Interlocution.utils;

import android.content.SharedPreferences;

/** The app's install-attribution values: the track hash, the shared link and the channel it names. */
public class PrefUtils {

    private static SharedPreferences track() {
        return UserPrefs.getSharedPrefs("track");
    }

    public static void setTrackHash(String hash) {
        track().edit().putString("track_hash", hash).apply();
    }

    public static void setTrackUri(String uri) {
        track().edit().putString("track_uri", uri).apply();
    }

    public static void setChannel(String channel) {
        track().edit().putString("channel", channel).apply();
    }

    /** Kept once the user has changed the community nickname. */
    public static void setNameChanged(boolean changed) {
        UserPrefs.getSharedPrefs("UserMsg").edit().putBoolean("name_changed", changed).apply();
    }
}
