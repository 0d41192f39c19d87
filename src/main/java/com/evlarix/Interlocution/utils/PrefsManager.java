/*
 * Static helpers that read and write app state in SharedPreferences files, each opened through
 * getSharedPrefs in private mode. Most profile and account values share the "UserMsg" file. There
 * the save and clear methods write keys that getProfile, getUserAccountInfo and getBirthData read
 * back with their own defaults. Upload tokens are kept per numeric type in "fileupload", and
 * saveUploadToken and getUploadResp must use the same key suffix for each type. Some files and
 * keys embed the current uid or the app version name, so the values they point to change after
 * login, logout or an update.
 */
package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.UploadTokenResp;
import com.evlarix.Interlocution.api.parser.LoginParser;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.CityEntity;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SnsEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PrefsManager {
    /**
     * A null person is ignored; otherwise every profile field is written asynchronously through
     * apply, and modify is set to true.
     */
    public static void saveProfile(Person info) {
        if (info == null) {
            return;
        }
        SharedPreferences settings = getSharedPrefs("UserMsg");
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("nickname", info.getNickName());
        edit.putString("picp", info.getPhoto());
        edit.putInt("year", info.getYear());
        edit.putInt("month", info.getMonth());
        edit.putInt("day", info.getDay());
        edit.putInt("islunar", info.getIs_lunar());
        edit.putInt("gender", info.getGender());
        edit.putString("note", info.getNote());
        // Values above 1440 are divided by 60 before storing, e.g. 3000 becomes 50, while 1440
        // itself is stored unchanged.
        if (info.getTime() > 1440) {
            edit.putInt("time", (info.getTime()) / 60);
        } else {
            edit.putInt("time", info.getTime());
        }
        edit.putBoolean("modify", true);
        edit.putString("address", info.getAddress());
        edit.apply();
    }

    public static void saveAction(String action) {
        getSharedPrefs("action").edit().putString("action", action).apply();
    }

    /**
     * The key carries the version name, so each app version keeps its own flag; commit writes
     * synchronously.
     */
    public static void setAuditingStatus(boolean isAuditingStatus) {
        getSharedPrefs("data").edit().putBoolean("auditing_status_" + AppInfo.getVersionName(MyApplication.instance), isAuditingStatus).commit();
    }

    public static void setAuditingStatusOnly(String status) {
        // A null or empty status is stored as "1".
        if (TextUtils.isEmpty(status)) status = "1";
        getSharedPrefs("auditing_status_only").edit().putString("auditing_status_only_" + AppInfo.getVersionName(MyApplication.instance), status).commit();
    }

    /**
     * The type picks a key suffix: 5 web, 4 bravatar, 6 anniversary, 7 forum, 8 video, and any
     * other value uses the unsuffixed keys.
     */
    public static void saveUploadToken(UploadTokenResp resp, int type) {
        SharedPreferences settings = getSharedPrefs("fileupload");
        Editor edit = settings.edit();
        if (type == 5) {
            edit.putString("uploadToken_web", resp.getUploadToken());
            edit.putLong("uploadExpires_web", resp.getExpires());
            edit.putString("uploadAction_web", resp.getAction());
            edit.putString("uploadUid_web", resp.getUid());
        } else if (type == 4) {
            edit.putString("uploadToken_bravatar", resp.getUploadToken());
            edit.putLong("uploadExpires_bravatar", resp.getExpires());
            edit.putString("uploadAction_bravatar", resp.getAction());
            edit.putString("uploadUid_bravatar", resp.getUid());
        } else if (type == 6) {
            edit.putString("uploadToken_anniversary", resp.getUploadToken());
            edit.putLong("uploadExpires_anniversary", resp.getExpires());
            edit.putString("uploadAction_anniversary", resp.getAction());
            edit.putString("uploadUid_anniversary", resp.getUid());
        } else if (type == 7) {
            edit.putString("uploadToken_forum", resp.getUploadToken());
            edit.putLong("uploadExpires_forum", resp.getExpires());
            edit.putString("uploadAction_forum", resp.getAction());
            edit.putString("uploadUid_forum", resp.getUid());
        } else if (type == 8) {
            edit.putString("uploadToken_video", resp.getUploadToken());
            edit.putLong("uploadExpires_video", resp.getExpires());
            edit.putString("uploadAction_video", resp.getAction());
            edit.putString("uploadUid_video", resp.getUid());
        } else {
            edit.putString("uploadToken", resp.getUploadToken());
            edit.putLong("uploadExpires", resp.getExpires());
            edit.putString("uploadAction", resp.getAction());
            edit.putString("uploadUid", resp.getUid());
        }
        edit.apply();
    }

    /**
     * Log upload tokens go to their own file with "_log" keys, apart from the per-type entries in
     * "fileupload".
     */
    public static void saveUploadLogToken(UploadTokenResp resp) {
        SharedPreferences settings = getSharedPrefs("fileupload_log");
        Editor edit = settings.edit();
        edit.putString("uploadToken_log", resp.getUploadToken());
        edit.putLong("uploadExpires_log", resp.getExpires());
        edit.putString("uploadAction_log", resp.getAction());
        edit.putString("uploadUid_log", resp.getUid());
        edit.apply();
    }

    public static void clearLiveEntity() {
        SharedPreferences sp = getSharedPrefs("liveEntity");
        if (sp == null) {
            return;
        }

        // Each key present at this moment is removed through one editor, emptying the file in a
        // single apply.
        Map<String, ?> allContent = sp.getAll();
        SharedPreferences.Editor editor = sp.edit();
        for (String str : allContent.keySet()) {
            editor.remove(str);
        }
        editor.apply();
    }

    /**
     * Blanks the profile keys, then clears the file.
     */
    public static void clearProfile() {
        SharedPreferences settings = getSharedPrefs("UserMsg");
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("nickname", "");
        edit.putString("picp", "");
        edit.putInt("year", 0);
        edit.putInt("month", 0);
        edit.putInt("day", 0);
        edit.putInt("islunar", 0);
        edit.putInt("gender", 0);
        edit.putString("note", "");
        edit.putInt("time", 0);
        edit.putBoolean("modify", false);
        edit.putString("address", "");

        edit.apply();
        // clear() on the editor empties the whole "UserMsg" file on this synchronous commit,
        // including token and uid, not only the profile keys written above.
        edit.clear().commit();
    }

    /**
     * Blanks the credential keys but leaves profile keys in place; with token empty, isLoggedIn
     * returns false afterwards.
     */
    public static void clearAccount() {
        SharedPreferences settings = getSharedPrefs("UserMsg");
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("token", "");
        edit.putString("uid", "");
        edit.putInt("phoneVerified", 0);
        edit.putString("email", "");
        edit.putInt("hasSquareInfo", 0);
        edit.putInt("emailVerified", 0);
        edit.putString("phone", "");
        edit.putString("pwd", "");

        edit.apply();
    }

    public static String getAction() {
        return getSharedPrefs("action").getString("action", "");
    }

    public static boolean getAuditingStatus() {
        return getSharedPrefs("data").getBoolean("auditing_status_" + AppInfo.getVersionName(MyApplication.instance), false);
    }

    public static String getFilterJson() {
        // Both the file name and the key are prefixed with the current uid; with no uid stored,
        // both are plain "filterJson".
        SharedPreferences sp = getSharedPrefs(getUid2() + "filterJson");
        return sp.getString(getUid2() + "filterJson", "");
    }

    /**
     * The list is stored as a JSON array string; an empty value or any parse error yields a new
     * empty list.
     */
    public static ArrayList<String> getHomeUserUidList() {
        try {
            SharedPreferences sp = getSharedPrefs("home_user_uid");
            String listUid = sp.getString("home_user_uid", "");
            if (TextUtils.isEmpty(listUid)) {
                return new ArrayList<>();
            }
            // 创建Gson对象
            Gson gson = new Gson();
            // 将JSON字符串转换为ArrayList<String>
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            return gson.fromJson(listUid, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Expects an object such as {"ids":["a","b"]}, giving ["a","b"]. A missing "ids" array gives
     * an empty list. A parse error returns whatever was collected so far.
     */
    public static ArrayList<String> getIgnoreBannerIds() {
        SharedPreferences sp = getSharedPrefs("data");
        String ids = sp.getString("IgnoreBannerIds", "");
        if (TextUtils.isEmpty(ids)) {
            return new ArrayList<>();
        }
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(ids);
            JSONArray jsonArray = jsonObject.optJSONArray("ids");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Every helper here goes through this method, so MyApplication.instance must be set before any
     * of them runs.
     */
    public static SharedPreferences getSharedPrefs(String name) {
        return MyApplication.instance.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 获取推广数据中 utm 参数
     */
    public static String getPromoteUtmValue() {
        SharedPreferences sp = getSharedPrefs("promoteUtmValue");
        return sp.getString("promoteUtmValue", "");
    }

    /**
     * Same storage scheme as getHomeUserUidList: a JSON array string, with an empty list on empty
     * input or any error.
     */
    public static ArrayList<String> getQaPostIdList() {
        try {
            SharedPreferences sp = getSharedPrefs("qa_post_id");
            String qaPostId = sp.getString("qa_post_id", "");
            if (TextUtils.isEmpty(qaPostId)) {
                return new ArrayList<>();
            }
            // 创建Gson对象
            Gson gson = new Gson();
            // 将JSON字符串转换为ArrayList<String>
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(qaPostId, type);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * The uid is kept as a string and is empty when none is stored; several file and key names are
     * built from it.
     */
    public static String getUid2() {
        SharedPreferences settings = getSharedPrefs("UserMsg");
        return settings.getString("uid", "");
    }

    /**
     * Reads the keys that saveUploadToken wrote for the same type; absent values come back as
     * empty strings and an expiry of 0.
     */
    public static UploadTokenResp getUploadResp(int type) {
        UploadTokenResp resp = new UploadTokenResp();
        SharedPreferences settings = getSharedPrefs("fileupload");
        if (type == 5) {
            resp.setUpload_token(settings.getString("uploadToken_web", ""));
            resp.setExpires(settings.getLong("uploadExpires_web", 0));
            resp.setAction(settings.getString("uploadAction_web", ""));
            resp.setUid(settings.getString("uploadUid_web", ""));
        } else if (type == 4) {
            resp.setUpload_token(settings.getString("uploadToken_bravatar", ""));
            resp.setExpires(settings.getLong("uploadExpires_bravatar", 0));
            resp.setAction(settings.getString("uploadAction_bravatar", ""));
            resp.setUid(settings.getString("uploadUid_bravatar", ""));
        } else if (type == 6) {
            resp.setUpload_token(settings.getString("uploadToken_anniversary", ""));
            resp.setExpires(settings.getLong("uploadExpires_anniversary", 0));
            resp.setAction(settings.getString("uploadAction_anniversary", ""));
            resp.setUid(settings.getString("uploadUid_anniversary", ""));
        } else if (type == 7) {
            resp.setUpload_token(settings.getString("uploadToken_forum", ""));
            resp.setExpires(settings.getLong("uploadExpires_forum", 0));
            resp.setAction(settings.getString("uploadAction_forum", ""));
            resp.setUid(settings.getString("uploadUid_forum", ""));
        } else if (type == 8) {
            resp.setUpload_token(settings.getString("uploadToken_video", ""));
            resp.setExpires(settings.getLong("uploadExpires_video", 0));
            resp.setAction(settings.getString("uploadAction_video", ""));
            resp.setUid(settings.getString("uploadUid_video", ""));
        } else {
            resp.setUpload_token(settings.getString("uploadToken", ""));
            resp.setExpires(settings.getLong("uploadExpires", 0));
            resp.setAction(settings.getString("uploadAction", ""));
            resp.setUid(settings.getString("uploadUid", ""));
        }
        return resp;
    }

    /**
     * Assembles account data from "UserMsg", with empty strings and zeros for keys that are
     * absent.
     */
    public static UserAccountInfo getUserAccountInfo() {
        UserAccountInfo info = new UserAccountInfo();
        SharedPreferences settings = getSharedPrefs("UserMsg");
        info.setToken(settings.getString("token", ""));
        info.setLogin(settings.getString("email", ""));
        info.setCenterBg(settings.getString("centerbg", ""));
        info.setEmailVerified(settings.getInt("emailVerified", 0));
        info.setPhone(settings.getString("phone", ""));
        info.setHashedPassword(settings.getString("pwd", ""));
        info.setModify(settings.getBoolean("modify", false));
        info.setHasSquareInfo(settings.getInt("hasSquareInfo", 0));
        String jsonArray = settings.getString("snsJson", "");
        // The stored SNS JSON array is parsed through LoginParser. Malformed JSON is ignored, and
        // the list is set only when it holds at least one entry.
        if (CommonUtils.isNotBlank(jsonArray)) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                LoginParser parser = new LoginParser();
                ArrayList<SnsEntity> snsList = parser.getSnsInfo(array);
                if (snsList != null && !snsList.isEmpty()) {
                    info.setSnsInfo(snsList);
                }
            } catch (JSONException e) {
            }
        }
        // The uid string is parsed to an int only when non-empty; a non-numeric value makes
        // parseInt throw.
        String uid = settings.getString("uid", "");
        if (!TextUtils.isEmpty(uid))
            info.setUid(Integer.parseInt(uid));
        // A wuid of 0 is treated as absent and left unset.
        int wuid = settings.getInt("wuid", 0);
        if (wuid != 0)
            info.setWuid(wuid);

        info.setPhoneVerified(settings.getInt("phoneVerified", 0));

        return info;
    }

    /**
     * Month and day default to 3 here, while getProfile defaults them to 0.
     */
    public static BirthData getBirthData() {
        BirthData data = new BirthData();
        SharedPreferences settings = getSharedPrefs("UserMsg");
        data.setYear(settings.getInt("year", 0));
        data.setMonth(settings.getInt("month", 3));
        data.setDay(settings.getInt("day", 3));
        data.setIsLunar(settings.getInt("islunar", 0));
        return data;
    }


    /**
     * The local id is always 0, and gender defaults to -1 when never stored.
     */
    public static Person getProfile() {
        Person profile = new Person();
        SharedPreferences settings = getSharedPrefs("UserMsg");
        profile.setLocalid(0);
        profile.setNickName(settings.getString("nickname", ""));
        profile.setGender(settings.getInt("gender", -1));
        String picpath = settings.getString("picp", "");
        // A leading "default:" prefix is swapped for a fixed avatar base URL. For example,
        // "default:3.png" becomes that base followed by "3.png". Other paths pass through
        // unchanged.
        picpath = picpath.replaceFirst("^default:", "http://avatars.example/Resource/img/headicon/");
        profile.setPhoto(picpath);
        profile.setPhone(settings.getString("phone", ""));
        profile.setYear(settings.getInt("year", 0));
        profile.setMonth(settings.getInt("month", 0));
        profile.setDay(settings.getInt("day", 0));
        profile.setIsLunar(settings.getInt("islunar", 0));
        profile.setNote(settings.getString("note", ""));
        profile.setAddress(settings.getString("address", ""));

        // Applies the same rule as saveProfile, dividing values above 1440 by 60, so 3000 reads
        // back as 50.
        int time = settings.getInt("time", 0);
        if (time > 1440) {
            profile.setTime(time / 60);
        } else {
            profile.setTime(time);
        }
        return profile;
    }

    /**
     * Logged in means a non-empty token; clearAccount and clearAllUserData blank it, and
     * clearProfile removes it.
     */
    public static boolean isLoggedIn() {
        return !getSharedPrefs("UserMsg").getString("token", "").isEmpty();
    }

    public static boolean isReviewsStatus() {
        // Keyed by the current uid, and true when never written; clearReviewsStatus stores false.
        SharedPreferences sp = getSharedPrefs(getUid2() + "isReviewsStatus");
        boolean isReviewsStatus = sp.getBoolean(getUid2() + "isReviewsStatus", true);
        return isReviewsStatus;
    }

    public static boolean isFirstCharge() {
        SharedPreferences sp = getSharedPrefs("isFirstCharge");
        // True until setFirstCharge writes a value.
        boolean isFirstCharge = sp.getBoolean("isFirstCharge", true);
        return isFirstCharge;
    }

    /**
     * An unset or zero value falls back to the account uid from getUserAccountInfo.
     */
    public static int getRtmUid() {
        SharedPreferences sp = getSharedPrefs("rtmUid");
        int rtmUid = sp.getInt("rtmUid", 0);
        if (rtmUid == 0) {
            return getUserAccountInfo().getUid();
        }
        return rtmUid;
    }

    /**
     * Resets account and profile keys in "UserMsg" to blanks. Gender becomes 1 rather than 0, and
     * countryCode becomes "-1". The city keys and wuid are left as they are.
     */
    public static void clearAllUserData() {
        SharedPreferences sp = getSharedPrefs("UserMsg");
        Editor editor = sp.edit();
        editor.putString("token", "");
        editor.putString("email", "");
        editor.putInt("emailVerified", 0);
        editor.putString("uid", "");
        editor.putString("phone", "");
        editor.putString("centerbg", "");
        editor.putInt("phoneVerified", 0);
        editor.putInt("hasSquareInfo", 0);
        editor.putString("pwd", "");
        editor.putString("snsJson", "");
        editor.putString("nickname", "");
        editor.putString("picp", "");
        editor.putInt("year", 0);
        editor.putInt("month", 0);
        editor.putInt("day", 0);
        editor.putInt("islunar", 0);
        editor.putInt("gender", 1);
        editor.putString("note", "");
        editor.putInt("time", 0);
        editor.putBoolean("modify", false);
        editor.putString("address", "");
        editor.putString("countryCode", "-1");
        editor.apply();
    }

    public static void clearSettingVersion() {
        // Removes only the "version" key from "mySetting".
        getSharedPrefs("mySetting").edit().remove("version").apply();
    }

    public static void clearReviewsStatus() {
        // Writes under the current uid, so it must run before the uid is cleared or it lands in
        // the file for an empty uid.
        Editor editor = getSharedPrefs(getUid2() + "isReviewsStatus").edit();
        editor.putBoolean(getUid2() + "isReviewsStatus", false);
        editor.apply();
    }

    public static void setFirstCharge(int isFirstCharge) {
        Editor editor = getSharedPrefs("isFirstCharge").edit();
        // Stores true only for 0; any other number stores false.
        editor.putBoolean("isFirstCharge", isFirstCharge == 0);
        editor.apply();
    }

    /**
     * City values share the "UserMsg" file; the code defaults to 0 and the text fields to empty
     * strings.
     */
    public static CityEntity getCityEntity() {
        CityEntity cityEntity = new CityEntity();
        SharedPreferences sp = getSharedPrefs("UserMsg");
        cityEntity.setCode(sp.getInt("cityCode", 0));
        cityEntity.setName(sp.getString("cityName", ""));
        cityEntity.setIndex(sp.getString("cityIndex", ""));
        cityEntity.setTag(sp.getString("cityTag", ""));
        return cityEntity;
    }

    public static void resetShowGuide() {
        // Stores false, so later reads of "isShowGuide" see the guide as already handled.
        Editor editor = getSharedPrefs("isShowGuide").edit();
        editor.putBoolean("isShowGuide", false);
        editor.apply();
    }

}
