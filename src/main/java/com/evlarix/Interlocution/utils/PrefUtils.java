package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.ThirdBinding;
import com.evlarix.Interlocution.entity.UserAccountInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    // --- the account of the older settings screens, kept in the "UserMsg" file of AppPrefs ---------

    /** Ends the session: the token, uid and contact fields are cleared (AppPrefs.clearLoginInfo). */
    public static void clearLoginInfo(Context context) {
        AppPrefs.clearLoginInfo(context);
    }

    /** The signed-in account: uid, token and phone as AppPrefs keeps them, and its bound outside accounts. */
    public static Account getAccount(Context context) {
        UserAccountInfo info = AppPrefs.getUserAccountInfo(context);
        Account account = new Account();
        account.setUid(String.valueOf(info.getUid()));
        account.setToken(info.getToken());
        account.setPhone(info.getPhone());
        try {
            JSONArray list = new JSONArray(context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).getString("bindings", "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                ThirdBinding binding = new ThirdBinding();
                binding.setType(o.optInt("type"));
                binding.setOpenId(o.optString("openId"));
                binding.setToken(o.optString("token"));
                binding.setNickName(o.optString("nickName"));
                binding.setAvatar(o.optString("avatar"));
                account.addBinding(binding);
            }
        } catch (JSONException ignored) {
        }
        return account;
    }

    /** Keeps the account's phone and bound outside accounts. */
    public static void saveAccount(Context context, Account account) {
        JSONArray list = new JSONArray();
        try {
            for (ThirdBinding binding : account.getBindings()) {
                list.put(new JSONObject().put("type", binding.getType()).put("openId", binding.getOpenId())
                        .put("token", binding.getToken()).put("nickName", binding.getNickName()).put("avatar", binding.getAvatar()));
            }
        } catch (JSONException ignored) {
        }
        context.getSharedPreferences("UserMsg", Context.MODE_PRIVATE).edit().putString("phone", account.getPhone()).putString("bindings", list.toString()).apply();
    }

    public static void savePerson(Context context, Person person, boolean modify) {
        AppPrefs.saveUserPerson(context, person, modify);
    }

    public static void savePictureUrl(Context context, String url) {
        AppPrefs.savePicture(context, url);
    }

    // --- reminders of the older reminder screen, in "mySetting" ----------------------------------

    private static SharedPreferences remind(Context context) {
        return context.getSharedPreferences("mySetting", Context.MODE_PRIVATE);
    }

    public static boolean isTarotRemindOn(Context context) {
        return remind(context).getBoolean("tarotRemind", false);
    }

    public static void setTarotRemindOn(Context context, boolean on) {
        remind(context).edit().putBoolean("tarotRemind", on).apply();
    }

    public static boolean isFortuneRemindOn(Context context) {
        return remind(context).getBoolean("fortuneRemind", false);
    }

    public static void setFortuneRemindOn(Context context, boolean on) {
        remind(context).edit().putBoolean("fortuneRemind", on).apply();
    }

    /** The calendar-permission notice stays hidden on the given day ("yyyy-MM-dd"). */
    public static void hideNoticeUntil(String date) {
        UserPrefs.getSharedPrefs("mySetting").edit().putString("noticeHiddenDate", date).apply();
    }

    public static String noticeHiddenDate() {
        return UserPrefs.getSharedPrefs("mySetting").getString("noticeHiddenDate", "");
    }

    /** Today as "yyyy-MM-dd", as AppSession.savedNoticeDate gives it. */
    public static String todayDate() {
        return com.evlarix.Interlocution.data.AppSession.getInstance().savedNoticeDate();
    }
}
