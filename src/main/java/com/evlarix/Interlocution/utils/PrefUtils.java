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

/**
 * The app's install-attribution values (the track hash, the shared link and the channel it names),
 * and the stored login under the names the older login screens use (kept by AppPrefs).
 */
public class PrefUtils {

    /** The signed-in user's uid, as AppPrefs keeps it ("" before sign-in). */
    public static String getUserId() {
        return AppPrefs.getUserUid(null);
    }

    /** The app's preferences file of this name. */
    public static SharedPreferences getPreferences(String name) {
        return com.evlarix.Interlocution.activity.MyApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The same uid, under the name the older pay sheet uses. */
    public static String getUid() {
        return getUserId();
    }

    /** The user who closed the older Q&A tab's notification tip ("" when nobody has). */
    public static String getClosedTipUserId() {
        return getPreferences("config").getString("closed_tip_uid", "");
    }

    public static void setClosedTipUserId(String uid) {
        getPreferences("config").edit().putString("closed_tip_uid", uid).apply();
    }

    /** Whether the share task is done (the older coupon screen's name for AccountHelper.hasShared). */
    public static boolean isShareDone() {
        return util.AccountHelper.hasShared();
    }

    /** Whether a reading's question goes to the first ask screen (TarotAskActivity) rather than the newer one; off unless turned on. */
    public static boolean useTarotAsk() {
        return remind(com.evlarix.Interlocution.activity.MyApplication.getInstance()).getBoolean("useTarotAsk", false);
    }

    /** Whether the pay ways show their subtitles (the balance under the wallet); on unless turned off. */
    public static boolean showPaySubtitle() {
        return remind(com.evlarix.Interlocution.activity.MyApplication.getInstance()).getBoolean("showPaySubtitle", true);
    }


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

    /** The region list (JSON) the place picker keeps; empty until one is stored. */
    public static String getRegionJson() {
        return UserPrefs.getSharedPrefs("region").getString("region_json", "");
    }

    public static void setRegionJson(String json) {
        UserPrefs.getSharedPrefs("region").edit().putString("region_json", json).apply();
    }

    /** The shop's address data (JSON) the filter screen last received, and its version; empty until then. */
    public static String getCityJson(Context context) {
        return UserPrefs.getSharedPrefs("shop_city").getString("city_json", "");
    }

    public static void saveCityJson(Context context, String json) {
        UserPrefs.getSharedPrefs("shop_city").edit().putString("city_json", json).apply();
    }

    public static String getCityVersion(Context context) {
        return UserPrefs.getSharedPrefs("shop_city").getString("city_version", "");
    }

    public static void saveCityVersion(Context context, String version) {
        UserPrefs.getSharedPrefs("shop_city").edit().putString("city_version", version).apply();
    }

    // ---- the stored login (older login screens) ----

    /** The credentials of the stored login (token, uid, phone); the profile stays. */
    public static void clearLoginInfo(Context context) {
        AppPrefs.clearLoginInfo(context);
    }

    /** The stored user: credentials and profile. */
    public static void clearAccountInfo(Context context) {
        AppPrefs.clearUserInfo(context);
    }

    /** The saved sign-in token of the "token" file. */
    public static void clearAuthToken(Context context) {
        AppPrefs.clearToken();
    }

    /** The stored profile of the signed-in user. */
    public static com.evlarix.Interlocution.entity.Person getPerson(Context context) {
        return AppPrefs.getPerson(context);
    }

    /** Kept once the user has changed the community nickname. */
    public static void setNameChanged(boolean changed) {
        UserPrefs.getSharedPrefs("UserMsg").edit().putBoolean("name_changed", changed).apply();
    }

    /** Stores the profile of the signed-in user. */
    public static void saveUser(Context context, com.evlarix.Interlocution.entity.Person person, boolean modify) {
        AppPrefs.saveUserPerson(context, person, modify);
    }

    /** The picture a social sign-in gave under this name. */
    public static void saveNameAndAvatar(Context context, String name, String pictureUrl) {
        AppPrefs.saveWeixinPhotoUrl(context, name, pictureUrl);
    }

    /** On the way to the main screen: this version has been set up. */
    public static void markMainEntered(Context context) {
        AppPrefs.saveAppVersion(context);
    }

    /** Back to the guide: the set-up starts again. */
    public static void markGuideEntered(Context context) {
        AppPrefs.clearAppVersion(context);
    }

    public static void clearUserInfo(Context context) {
        AppPrefs.clearUserInfo(context);
    }

    public static void clearLoginToken(Context context) {
        AppPrefs.clearToken();
    }

    public static void clearAccountCache(Context context) {
        AppPrefs.clearLoginInfo(context);
    }

    /** Whether this install has been set up before (a new account is then not marked as new). */
    public static boolean isLoginMarked(Context context) {
        return AppPrefs.isVersionOutdated(context);
    }

    public static boolean hasShownGuide(Context context) {
        return isLoginMarked(context);
    }

    /** Marks the account as newly registered. */
    public static void saveLoginAccount(String uid, boolean isNew) {
        AppPrefs.setNewRegister(Integer.parseInt(uid), isNew);
    }

    public static void setGuideShown(String uid, boolean isNew) {
        saveLoginAccount(uid, isNew);
    }

    /** The signed-in account's token, as the requests send it. */
    public static void saveToken(String token) {
        UserPrefs.getSharedPrefs("UserMsg").edit().putString("token", token).commit();
        com.evlarix.Interlocution.net.RetrofitClient.Companion.initHeaders();
    }

    public static void setUserToken(String token) {
        saveToken(token);
    }

    /** Kept when the user switches between the online (false) and the test (true) server from the feedback screen. */
    public static void setTestEnvironment(boolean test) {
        UserPrefs.getSharedPrefs("UserMsg").edit().putBoolean("test_environment", test).apply();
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

    /** Keeps the account: a phone's sign-in (uid, token, phone) as the app's login, and its bound outside accounts. */
    public static void saveAccount(Context context, Account account) {
        if (!android.text.TextUtils.isEmpty(account.getUid())) {
            UserAccountInfo info = new UserAccountInfo();
            info.setUid(Integer.parseInt(account.getUid()));
            info.setToken(account.getToken());
            info.setPhone(account.getPhone());
            info.setPhoneVerified(1);
            AppPrefs.saveUserAccountInfo(context, info);
            com.evlarix.Interlocution.net.RetrofitClient.Companion.initHeaders();
        }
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

    // --- the daily fortune reminder and the lucky-coin sign-in, in "mySetting" -------------------

    public static boolean isRemindOn() {
        return UserPrefs.getSharedPrefs("mySetting").getBoolean("luckyRemind", false);
    }

    public static void setRemindOn(boolean on) {
        UserPrefs.getSharedPrefs("mySetting").edit().putBoolean("luckyRemind", on).apply();
    }

    /** Minutes after midnight; -1 when no time is set. */
    public static int getRemindTime() {
        return UserPrefs.getSharedPrefs("mySetting").getInt("luckyRemindTime", -1);
    }

    public static void setRemindTime(int minutes) {
        UserPrefs.getSharedPrefs("mySetting").edit().putInt("luckyRemindTime", minutes).apply();
    }

    /** When the reminder last fired (millis); 0 when not since the time was set. */
    public static void setLastRemindTime(long millis) {
        UserPrefs.getSharedPrefs("mySetting").edit().putLong("luckyLastRemind", millis).apply();
    }

    public static void setSigned(boolean signed) {
        UserPrefs.getSharedPrefs("mySetting").edit().putBoolean("focSigned", signed).apply();
    }

    public static void putString(String key, String value) {
        UserPrefs.getSharedPrefs("mySetting").edit().putString(key, value).apply();
    }

    /** The birthday people last offered for wishes, as JSON (null clears them). */
    public static void savePersons(java.util.ArrayList<com.evlarix.Interlocution.entity.Person> persons) {
        UserPrefs.getSharedPrefs("mySetting").edit().putString("wish_persons", persons == null ? null : new com.google.gson.Gson().toJson(persons)).apply();
    }

    /** How many times the daily-card game has been shown (setTarotGameShown counts each). */
    public static int getTarotGameCount(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("tarot_game_count", 0);
    }

    public static void setTarotGameShown(Context context, boolean shown) {
        if (shown) {
            context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                    .putInt("tarot_game_count", getTarotGameCount(context) + 1).apply();
        }
    }

    // ---- community messages (the older system-message screen, type 1) ----

    /** The community messages kept on this device, a JSON array as msgbox/sys gives messages. */
    public static String getCommunityMessages() {
        return UserPrefs.getSharedPrefs("community").getString("messages", "[]");
    }

    public static void setCommunityMessages(String json) {
        UserPrefs.getSharedPrefs("community").edit().putString("messages", json).putInt("count", 0).apply();
    }

    /** One community message was removed from the screen: the kept count goes down by one. */
    public static void onCommunityMessageRemoved() {
        android.content.SharedPreferences p = UserPrefs.getSharedPrefs("community");
        p.edit().putInt("count", Math.max(0, p.getInt("count", 0) - 1)).apply();
    }

    /** Whether the app's "data" preferences hold this key (the chart screens' per-user settings). */
    public static boolean hasKey(String key) {
        return UserPrefs.getSharedPrefs("data").contains(key);
    }

    /** The string kept under this key in the "data" preferences, "" when none. */
    public static String getValue(String key) {
        return UserPrefs.getSharedPrefs("data").getString(key, "");
    }

    /** The flag kept under this key in the "data" preferences, false when none. */
    public static boolean getBoolean(String key) {
        return UserPrefs.getSharedPrefs("data").getBoolean(key, false);
    }

    /** The ids of the menu badges already opened ("data" preferences, comma separated). */
    public static java.util.ArrayList<Integer> getReadBadgeIds() {
        java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
        for (String id : UserPrefs.getSharedPrefs("data").getString("read_badges", "").split(",")) {
            if (!id.isEmpty()) ids.add(Integer.parseInt(id));
        }
        return ids;
    }

    /** Keeps a menu badge as opened. */
    public static void markBadgeRead(int id) {
        java.util.ArrayList<Integer> ids = getReadBadgeIds();
        if (ids.contains(id)) return;
        ids.add(id);
        StringBuilder sb = new StringBuilder();
        for (Integer i : ids) sb.append(sb.length() == 0 ? "" : ",").append(i);
        UserPrefs.getSharedPrefs("data").edit().putString("read_badges", sb.toString()).apply();
    }

    /** Forgets that a screen sent the user away to follow the official account (the "follow_pending" mark). */
    public static void clearPendingState() {
        UserPrefs.getSharedPrefs("data").edit().remove("follow_pending").apply();
    }

    /** Keeps when the chat-recommend page last showed its lists. */
    public static void markRecommendShown() {
        UserPrefs.getSharedPrefs("data").edit().putLong("chat_recommend_shown", System.currentTimeMillis()).apply();
    }

    /** The uids of the verified diviners ("data" preferences, comma separated; none kept yet gives an empty list). */
    public static java.util.List<String> getVerifiedUids() {
        java.util.List<String> uids = new java.util.ArrayList<>();
        for (String uid : UserPrefs.getSharedPrefs("data").getString("verified_uids", "").split(",")) {
            if (!uid.isEmpty()) uids.add(uid);
        }
        return uids;
    }

    /** Whether the chat screen's master-order guide was shown on this device. */
    public static boolean isMasterGuideShown(android.content.Context context) {
        return UserPrefs.getSharedPrefs("data").getBoolean("master_guide_shown", false);
    }

    public static void setMasterGuideShown(android.content.Context context, boolean shown) {
        UserPrefs.getSharedPrefs("data").edit().putBoolean("master_guide_shown", shown).apply();
    }

    /** Whether the consult hint was already sent into the chat with this IM account. */
    public static boolean isConsultHintShown(android.content.Context context, String account) {
        return UserPrefs.getSharedPrefs("data").getBoolean("consult_hint_" + account, false);
    }

    public static void setConsultHintShown(android.content.Context context, String account) {
        UserPrefs.getSharedPrefs("data").edit().putBoolean("consult_hint_" + account, true).apply();
    }

    /** The daily tarot's latest message, shown on the message tab's tarot row ("" when none). */
    public static String getTarotMessage() {
        return UserPrefs.getSharedPrefs("data").getString("tarot_message", "");
    }

    /** Whether the user hid the diviners offered in place of an empty chat list. */
    public static boolean isContactsHidden() {
        return UserPrefs.getSharedPrefs("data").getBoolean("contacts_hidden", false);
    }

    public static void setContactsHidden(boolean hidden) {
        UserPrefs.getSharedPrefs("data").edit().putBoolean("contacts_hidden", hidden).apply();
    }

    /** The older call screen's chat action ("action_chat_min" while it is minimised), kept by AppPrefs. */
    public static void setChatAction(String action) {
        AppPrefs.setAction(action);
    }

    public static String getChatAction() {
        return AppPrefs.getAction();
    }

    /** Whether a call running low shows the first-charge tip: while the first-charge offer holds. */
    public static boolean isLowBalanceTip() {
        return PrefsManager.isFirstCharge();
    }

    public static String getNickname() {
        return AppPrefs.getNickname();
    }

    // ---- the older web screens' JS bridge (top-level BaseJSActivity / JavaScriptToolsActivity) ----

    private static SharedPreferences web() {
        return UserPrefs.getSharedPrefs("web");
    }

    /** Signs out: the stored token, user and login are dropped. */
    public static void logout(Context context) {
        AppPrefs.clearToken();
        AppPrefs.clearUserInfo(context);
        AppPrefs.clearLoginInfo(context);
        app.api.ApiClient.Companion.reset();
        com.evlarix.Interlocution.api.ApiClient.setToken("");
    }

    /** Keeps the token a page handed over for the uid as the app's login. */
    public static void saveLoginToken(Context context, String token, String uid) {
        Account account = getAccount(context);
        account.setUid(uid);
        account.setToken(token);
        saveAccount(context, account);
        com.evlarix.Interlocution.api.ApiClient.setToken(token);
    }

    public static boolean isCitySet(Context context) {
        return web().contains("city_id");
    }

    public static void saveCity(Context context, com.evlarix.Interlocution.entity.City city) {
        web().edit().putInt("city_id", city.getId()).putString("city_name", city.getName()).apply();
    }

    /** The city the user chose (null before one is chosen). */
    public static com.evlarix.Interlocution.entity.City getCurrentCity(Context context) {
        if (!isCitySet(context)) {
            return null;
        }
        com.evlarix.Interlocution.entity.City city = new com.evlarix.Interlocution.entity.City();
        city.setId(web().getInt("city_id", 0));
        city.setName(web().getString("city_name", ""));
        return city;
    }

    public static void saveProfile(Context context, com.evlarix.Interlocution.api.LoginResponse.Profile profile, boolean modify) {
        web().edit().putBoolean("profile_complete", profile.isComplete()).apply();
    }

    public static void saveWeixinUser(Context context, String unionId, String nickname) {
        web().edit().putString("weixin_unionid", unionId).putString("weixin_nickname", nickname).apply();
    }

    /** Whether pages may ask for the account status (AccountChecker); off unless turned on. */
    public static boolean isAccountCheckEnabled(Context context) {
        return web().getBoolean("account_check", false);
    }

    public static boolean isPromotionNoticeOn(Context context) {
        return web().getBoolean("notice_promotion", true);
    }

    public static void setPromotionNotice(Context context, boolean on) {
        web().edit().putBoolean("notice_promotion", on).apply();
    }

    public static boolean isStrategyNoticeOn(Context context) {
        return web().getBoolean("notice_strategy", true);
    }

    public static void setStrategyNotice(Context context, boolean on) {
        web().edit().putBoolean("notice_strategy", on).apply();
    }

    /** Whether the server has the notice switches as stored here. */
    public static void setNoticeSwitchSynced(Context context, boolean synced) {
        web().edit().putBoolean("notice_synced", synced).apply();
    }

    private static JSONObject alarms() {
        try {
            return new JSONObject(web().getString("alarms", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Adds a page's reminder: data is its URL-encoded JSON, kept under its "id". */
    public static boolean addAlarm(Context context, String data) {
        try {
            JSONObject alarm = new JSONObject(java.net.URLDecoder.decode(data, "utf-8"));
            String id = alarm.optString("id");
            if (id.isEmpty()) {
                return false;
            }
            JSONObject all = alarms().put(id, alarm);
            web().edit().putString("alarms", all.toString()).apply();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean hasAlarm(Context context, String id) {
        return alarms().has(id);
    }

    /** Deletes the reminders of these ids: {id: 1 when one was deleted, else 0}. */
    public static JSONObject deleteAlarms(java.util.ArrayList<String> ids) throws JSONException {
        JSONObject all = alarms();
        JSONObject ret = new JSONObject();
        for (String id : ids) {
            ret.put(id, all.remove(id) != null ? 1 : 0);
        }
        web().edit().putString("alarms", all.toString()).apply();
        return ret;
    }

    /** The cakes the user looked at (a JSON array kept by the shop pages), null when none. */
    public static Object getBrowsingCakeHistory() {
        try {
            String items = web().getString("cake_history", null);
            return items == null ? null : new JSONArray(items);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The bridge rights fetched for a page's key on its host (AuthInfo's JSON), "" when none. */
    public static String getAuthInfo(String key, String host) {
        return web().getString("auth_" + key + "@" + host, "");
    }

    public static void saveAuthInfo(String key, String host, String json) {
        web().edit().putString("auth_" + key + "@" + host, json).apply();
    }

    /** Whether the user has confirmed this action for the page's key on its host. */
    public static boolean isActionConfirmed(String key, String host, String action) {
        return web().getBoolean("confirmed_" + key + "@" + host + "/" + action, false);
    }

    public static void setActionConfirmed(String key, String host, String action) {
        web().edit().putBoolean("confirmed_" + key + "@" + host + "/" + action, true).apply();
    }

    /** Whether the wallet's recharge prompt shows the recharge logo (the "config" setting show_charge_logo; off unless set). */
    /** Whether the user has recharged before (the older wallet's "isRecharge"). */
    public static void setIsRecharge(int isRecharge) {
        getPreferences("config").edit().putInt("is_recharge", isRecharge).apply();
    }

    public static boolean showChargeLogo() {
        return getPreferences("config").getBoolean("show_charge_logo", false);
    }

    // ---- the "me" tab (fragment.CenterFragment) ----

    /** Whether the wallet's tip shows on the "me" tab; off unless turned on. */
    public static boolean isTipVisible() {
        return web().getBoolean("center_tip", false);
    }

    /** Whether the user has opened the coupons from the "me" tab. */
    public static boolean isCouponViewed() {
        return web().getBoolean("coupon_viewed", false);
    }

    public static void setCouponViewed() {
        web().edit().putBoolean("coupon_viewed", true).apply();
    }

    /** The id of the newest coupon the user has seen ("" before any). */
    public static String getLastCouponId() {
        return web().getString("last_coupon_id", "");
    }

    // older main screen (top-level MainActionActivity / MainFrameActivity): its records in the "main" preferences,
    // the login, birthday, gender, live room and minimised state where AppPrefs keeps them

    private static SharedPreferences main() {
        return getPreferences("main");
    }

    /** The NIM account of the signed-in user ("" before its login). */
    public static String getAccount() {
        return AppPrefs.getNimAccid();
    }

    public static String getUserId(Context context) {
        return getUserId();
    }

    /** Whether the current id must be reset at start (set until clearResetFlag). */
    public static boolean needsReset() {
        return main().getBoolean("needs_reset", true);
    }

    public static void clearResetFlag() {
        main().edit().putBoolean("needs_reset", false).apply();
    }

    public static void setCurrentId(String id) {
        main().edit().putString("current_id", id).apply();
    }

    public static com.evlarix.Interlocution.entity.BirthDate getBirthDate(Context context) {
        com.evlarix.Interlocution.entity.BirthData data = AppPrefs.getBirthData(context);
        return new com.evlarix.Interlocution.entity.BirthDate(data.getYear(), data.getMonth(), data.getDay(), data.getIsLunar());
    }

    public static int getGender(Context context) {
        return AppPrefs.getGender(context);
    }

    public static long getLastCleanTime(Context context) {
        return main().getLong("last_clean_time", 0);
    }

    public static void setLastCleanTime(long time) {
        main().edit().putLong("last_clean_time", time).apply();
    }

    public static String getUpdatePromptDate(Context context) {
        return main().getString("update_prompt_date", "");
    }

    public static void setUpdatePromptDate(Context context, String date) {
        main().edit().putString("update_prompt_date", date).apply();
    }

    public static void clearLiveEntity() {
        AppPrefs.clearLiveEntity();
    }

    /** The minimised live room, as AppPrefs keeps it; null when none is kept. */
    public static com.evlarix.Interlocution.entity.LiveEntity getLiveEntity() {
        com.evlarix.Interlocution.entity.LivePreEntity kept = AppPrefs.getLiveEntity();
        if (kept == null) return null;
        com.evlarix.Interlocution.entity.LiveEntity entity = new com.evlarix.Interlocution.entity.LiveEntity();
        entity.setChannel(kept.getChannel());
        entity.setToken(kept.getToken());
        entity.setRole(kept.getRole());
        entity.setLive_notice(kept.getLive_notice());
        entity.setNotice(kept.getNotice());
        entity.setLiveMode(kept.getLiveMode());
        entity.setUid(kept.getUid());
        return entity;
    }

    /** The notices received, oldest first, as a JSON array ("[]" when none). */
    public static String getNoticeList() {
        return main().getString("notice_list", "[]");
    }

    public static void setNoticeList(String json) {
        main().edit().putString("notice_list", json).apply();
    }

    public static void setBeAnswered(Context context, int answered) {
        main().edit().putInt("be_answered", answered).apply();
    }

    public static void setActiveSession(String session) {
        main().edit().putString("active_session", session).apply();
    }

    public static void setUriList(String json) {
        main().edit().putString("uri_list", json).apply();
    }


    public static String getUriListUrl() {
        return main().getString("uri_list_url", "");
    }

    public static void setUriListUrl(String url) {
        main().edit().putString("uri_list_url", url).apply();
    }

    public static void setRecharge(int recharge) {
        main().edit().putInt("is_recharge", recharge).apply();
    }


    public static boolean isPendingMessageShown(Context context) {
        return main().getBoolean("pending_message_shown", false);
    }

    public static void setPendingMessageShown(Context context, boolean shown) {
        main().edit().putBoolean("pending_message_shown", shown).apply();
    }

    /** The minimised room ("action_live_min" / "action_chat_min"), as the rooms keep it in AppPrefs. */
    public static String getMinimizedAction() {
        return AppPrefs.getAction();
    }

    public static String getFloatAction() {
        return AppPrefs.getAction();
    }

    /** The start configuration's settings (JSON text, "" before the first load). */
    public static void saveConfig(String config) {
        main().edit().putString("config", config).apply();
    }

    public static String getConfig() {
        return main().getString("config", "");
    }

    /** The login changed: what was kept for the last account's session goes. */
    public static void onLoginChanged() {
        main().edit().remove("active_session").remove("notice_list").apply();
    }

    public static void clearLogin(Context context) {
        logout(context);
    }

    public static void setBirthNew(Context context, boolean isNew) {
        main().edit().putBoolean("birth_new", isNew).apply();
    }

    /** How often the home guide is to be shown (0: never). */
    public static int getHomeGuideCount() {
        return main().getInt("home_guide_count", 0);
    }

    public static boolean isHomeGuideEnabled() {
        return main().getBoolean("home_guide_enabled", false);
    }

    public static void setHomeGuideEnabled(boolean enabled) {
        main().edit().putBoolean("home_guide_enabled", enabled).apply();
    }

    public static void setCurrentState(String state) {
        main().edit().putString("current_state", state).apply();
    }

    /** A shared link left to open when the main screen comes back ("" when none). */
    public static String getPendingShare() {
        return main().getString("pending_share", "");
    }

    public static void setPendingShare(String share) {
        main().edit().putString("pending_share", share).apply();
    }

    public static void savePrimaryInfo(String info) {
        main().edit().putString("primary_info", info).apply();
    }

    public static void saveExtraInfo(String info) {
        main().edit().putString("extra_info", info).apply();
    }

    // ---- the older daily card (top-level TarotDetailActivity, TarotSignActivity) ----

    public static boolean isDailySignSubscribed(Context context) {
        return context.getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("daily_sign_subscribed", false);
    }

    public static void setDailySignSubscribed(Context context, boolean subscribed) {
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putBoolean("daily_sign_subscribed", subscribed).apply();
    }

    /** The user who closed the older sign screen's notification bar ("" when nobody has). */
    public static String getIgnoredNotice() {
        return getPreferences("config").getString("ignored_notice_uid", "");
    }

    public static void setIgnoredNotice(String uid) {
        getPreferences("config").edit().putString("ignored_notice_uid", uid).apply();
    }

    // older start: the top-level MyApplication's and SplashActivity's records (the splash ads in the "splash" preferences)

    /** The last message received from the chat account the user is in (the older application keeps it). */
    public static void saveLastMessage(String message) {
        getPreferences("UserMsg").edit().putString("last_message", message).apply();
    }

    private static SharedPreferences splash() {
        return getPreferences("splash");
    }

    /** The preferences need no set-up: they are read through the application's context. */
    public static void init() {
    }

    public static boolean isFirstLaunch(Context context) {
        return AppPrefs.isFirstLaunch();
    }

    /** The screen size the splash ad is asked for, "width x height" in pixels. */
    public static String getSplashParam(Context context) {
        android.util.DisplayMetrics m = context.getResources().getDisplayMetrics();
        return m.widthPixels + "x" + m.heightPixels;
    }

    /** The action ad shown last: {"id", "day"} (null before any). */
    public static JSONObject getBirthdayAdRecord(Context context) {
        String json = splash().getString("birthday_ad", null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static void saveBirthdayAd(Context context, String id, int day) {
        try {
            splash().edit().putString("birthday_ad", new JSONObject().put("id", id).put("day", day).toString()).apply();
        } catch (JSONException ignored) {
        }
    }

    /** Whether plain ads show at start (on unless turned off). */
    public static boolean isAdEnabled(Context context) {
        return splash().getBoolean("ad_enabled", true);
    }

    /** The day an ad showed last, as StringUtils.formatDate gives it ("" before any). */
    public static String getLastAdDate(Context context) {
        long seconds = Long.parseLong(splash().getString("last_ad_time", "0"));
        return seconds == 0 ? "" : StringUtils.formatDate(new java.util.Date(seconds * 1000));
    }

    /** The time an ad showed last, in seconds. */
    public static void setLastAdTime(Context context, String seconds) {
        splash().edit().putString("last_ad_time", seconds).apply();
    }

    public static void setLastAdId(Context context, String id) {
        splash().edit().putString("last_ad_id", id).apply();
    }

    /** Records when the start screen handed over to an outside link. */
    public static void markExternalLaunch(Context context) {
        splash().edit().putLong("external_launch_time", System.currentTimeMillis()).apply();
    }

    public static void setLaunchedExternal(Context context, boolean launched) {
        splash().edit().putBoolean("launched_external", launched).apply();
    }
}
