/*
 * Wraps Android SharedPreferences as a static key-value store for the signed-in user's profile and
 * account, session and upload credentials, feature switches and many small UI marks. Most methods
 * open a named preferences file with the mode from getPrefsMode and then read a key with a default
 * or write it through an Editor. Methods that take a Context fall back to the MyApplication
 * application context when given null. Several files are shared between methods: "UserMsg" holds
 * profile and account data, while "data" and "mySetting" gather many unrelated flags, so key names
 * in those files must stay distinct. Some keys embed the app version code or name, so their values
 * start over after an upgrade.
 */
package com.evlarix.Interlocution.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.UploadInfo;
import com.evlarix.Interlocution.api.parser.SnsListParser;
import com.evlarix.Interlocution.entity.BirthData;
import com.evlarix.Interlocution.entity.CityEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.Person;
import com.evlarix.Interlocution.entity.SnsEntity;
import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.entity.UserAccountInfo;
import com.umeng.analytics.MobclickAgent;

import app.base.common.utils.AppConfigUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint warnings about commit() and unapplied editors are silenced for the whole class. Many
 * writers here call commit(), which writes to disk synchronously and returns success. The rest
 * call apply(), which updates memory at once and writes later.
 */
@SuppressLint({"ApplySharedPref", "CommitPrefEdits"})
public class AppPrefs {

    // Resolves the application context through the MyApplication singleton. Methods with no
    // Context parameter use it directly, and the null-context fallbacks elsewhere use the same
    // singleton, so a short-lived Activity context is never kept by the preferences.
    public static Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    // Reads the "isFirst" key of the "IS_FIRST" file and returns true until setNotFirstRun runs.
    // isFirstLaunch reads a different file, also named "isFirst", so the two first-run flags are
    // independent and must be set separately.
    public static boolean isFirstRun() {
        return getAppContext().getSharedPreferences("IS_FIRST", getPrefsMode()).getBoolean("isFirst", true);
    }

    // Only ever stores false, so isFirstRun can never report true again through this class.
    // Because it uses apply(), a read right after returns false from memory even before the disk
    // write completes.
    public static void setNotFirstRun() {
        SharedPreferences spf = getAppContext().getSharedPreferences("IS_FIRST", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("isFirst", false);
        editor.apply();
    }

    @SuppressLint("InlinedApi")
    private static int getPrefsMode() {
        // Below API 11 the plain private mode is used. From API 11 on, MODE_MULTI_PROCESS makes
        // getSharedPreferences re-check the file on each call, so values written by another
        // process of the app can be seen. Every file opened through this method shares that mode.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
    }

    // Writes the profile fields of the given person into "UserMsg" with a synchronous commit. A
    // null person returns before anything is written. Phone is not written here: savePhone and
    // saveUserAccountInfo keep it, and getPerson reads it back from the same file.
    public static void saveUserPerson(Context context, Person person, boolean modify) {
        if (person == null) {
            return;
        }
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("name", person.getName());
        editor.putString("picp", person.getPhoto());
        editor.putInt("year", person.getYear());
        editor.putInt("month", person.getMonth());
        editor.putInt("day", person.getDay());
        editor.putInt("islunar", person.getIs_lunar());
        editor.putInt("gender", person.getGender());
        editor.putString("note", person.getNote());
        // Times above 1440 are divided by 60 with integer division before storing. For example,
        // 1500 is stored as 25, while 1440 and 90 are stored unchanged.
        if (person.getTime() > 24 * 60) {
            editor.putInt("time", person.getTime() / 60);
        } else
            editor.putInt("time", person.getTime());
        // The flag is stored exactly as passed. getUserAccountInfo later copies it into
        // UserAccountInfo.setModify, and the clear methods reset it to false.
        editor.putBoolean("modify", modify);
        editor.putString("address", person.getAddress());

        editor.commit();
    }

    /** Whether the voice call screen shows the reward (gift) button; on unless stored off. */
    public static boolean isRewardEnabled() {
        return getAppContext().getSharedPreferences("reward", getPrefsMode()).getBoolean("enabled", true);
    }

    // All beauty values live in the "beauty" file. Until saveBeautySettings runs, the switch is
    // off and light, smooth, red and contrast all read as 0.
    public static boolean isBeautyOpen() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getBoolean("isopen", false);
    }

    public static float getBeautyLight() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("light", 0f);
    }

    public static float getBeautySmooth() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("smo", 0f);
    }

    public static float getBeautyRed() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getFloat("red", 0f);
    }

    public static int getBeautyContrast() {
        return getAppContext().getSharedPreferences("beauty", getPrefsMode()).getInt("con", 0);
    }

    // Writes all five beauty values in one Editor and one apply(), so a reader never sees some of
    // them updated and others not.
    public static void saveBeautySettings(float light, float smo, float red, int con, boolean isopen) {
        SharedPreferences spf = getAppContext().getSharedPreferences("beauty", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("isopen", isopen);
        editor.putInt("con", con);
        editor.putFloat("light", light);
        editor.putFloat("smo", smo);
        editor.putFloat("red", red);
        editor.apply();
    }

    // Builds a new Person from "UserMsg" on every call, so changes to the returned object are not
    // persisted unless passed to saveUserPerson. The local id is always 0. Missing values default
    // to gender -1, zero for the date fields and time, and empty strings for text fields.
    public static Person getPerson(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        Person person = new Person();
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        person.setLocalid(0L);
        person.setName(spf.getString("name", ""));
        person.setGender(spf.getInt("gender", -1));
        String picum = spf.getString("picp", "");
        // Only a leading "default:" prefix is replaced, with a fixed base address for header
        // icons, and the rest of the value is kept. For example, "default:7.png" becomes that base
        // followed by "7.png". Full URLs and empty strings pass through unchanged.
        picum = picum.replaceFirst("^default:", "http://avatar-uploads.example/" +
                "Resource/img/headicon/");
        person.setPhoto(picum);
        // Phone comes from savePhone or saveUserAccountInfo, since saveUserPerson does not write
        // this key.
        person.setPhone(spf.getString("phone", ""));
        person.setYear(spf.getInt("year", 0));
        person.setMonth(spf.getInt("month", 0));
        person.setDay(spf.getInt("day", 0));
        person.setIsLunar(spf.getInt("islunar", 0));
        person.setNote(spf.getString("note", ""));
        person.setAddress(spf.getString("address", ""));
        // The same rule as on save is applied again on read. A stored 2000 is returned as 33 (2000
        // / 60 with integer division), while a stored 600 is returned as 600.
        int time = spf.getInt("time", 0);
        if (time > 24 * 60) {
            person.setTime(time / 60);
        } else
            person.setTime(spf.getInt("time", 0));
        return person;
    }

    // Reads only the birth-date keys of "UserMsg". The defaults differ from getPerson: with
    // nothing stored, this returns year 0, month 3 and day 3, whereas getPerson returns zero for
    // all three.
    public static BirthData getBirthData(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        BirthData data = new BirthData();
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        data.setYear(spf.getInt("year", 0));
        data.setMonth(spf.getInt("month", 3));
        data.setDay(spf.getInt("day", 3));
        data.setIsLunar(spf.getInt("islunar", 0));
        return data;
    }

    // Builds a CityEntity from the city keys in "UserMsg". With nothing stored, the code is 0 and
    // name, index and tag are empty strings. None of the clear methods in this class resets these
    // keys.
    public static CityEntity getCity(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        CityEntity city = new CityEntity();
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        city.setCode(spf.getInt("cityCode", 0));
        city.setName(spf.getString("cityName", ""));
        city.setIndex(spf.getString("cityIndex", ""));
        city.setTag(spf.getString("cityTag", ""));
        return city;
    }

    // Overwrites only the picture key and leaves the rest of the profile alone. The value is
    // stored raw; the "default:" expansion happens in getPerson on read.
    public static void savePicture(Context context, String picp) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("picp", picp);
        editor.commit();
    }

    // Stores the phone number and its verification state together in one commit.
    // getUserAccountInfo reads both back.
    public static void savePhone(Context context, String phone, int phoneVerified) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("phone", phone);
        editor.putInt("phoneVerified", phoneVerified);
        editor.commit();
    }

    // Works on the "UserInfo" file. It first overwrites the profile keys with blank values and
    // then clears the whole file. After return the file is empty, so readers of "UserInfo" get
    // their defaults.
    public static void clearUserInfo(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserInfo", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("name", "");
        editor.putString("picp", "");
        editor.putInt("year", 0);
        editor.putInt("month", 0);
        editor.putInt("day", 0);
        editor.putInt("islunar", 0);
        editor.putInt("gender", 0);
        editor.putString("note", "");
        editor.putInt("time", 0);
        editor.putBoolean("modify", false);
        editor.putString("address", "");
        editor.commit();
        SharedPreferences spf1 = getAppContext().getSharedPreferences("UserInfo", getPrefsMode());
        SharedPreferences.Editor editor1 = spf1.edit();
        editor1.clear();
        editor1.commit();
    }

    // Resets the account and profile keys in "UserMsg" in one commit. The empty token makes
    // isLoggedIn return false afterwards. Gender is reset to 1 rather than the -1 that getGender
    // returns when nothing is stored. countryCode becomes "-1", so getCountryCode returns "-1"
    // instead of "". wuid and the city keys are not touched.
    public static void clearUserMsg(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("token", "");
        editor.putString("uid", "");
        editor.putInt("phoneVerified", 0);
        editor.putString("email", "");
        editor.putInt("hasSquareInfo", 0);
        editor.putInt("emailVerified", 0);
        editor.putString("phone", "");
        editor.putString("centerbg", "");
        editor.putString("pwd", "");
        editor.putString("snsJson", "");
        editor.putString("name", "");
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
        editor.commit();
    }

    // A narrower reset than clearUserMsg: only credentials and contact keys are blanked. Name,
    // birth data, picture, centerbg and snsJson stay in place. As with clearUserMsg, the empty
    // token makes isLoggedIn false.
    public static void clearLoginInfo(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("token", "");
        editor.putString("uid", "");
        editor.putInt("phoneVerified", 0);
        editor.putString("email", "");
        editor.putInt("hasSquareInfo", 0);
        editor.putInt("emailVerified", 0);
        editor.putString("phone", "");
        editor.putString("pwd", "");
        editor.commit();
    }

    /**
     * 判断用户是否登录
     */
    public static boolean isLoggedIn(Context context) {
        // Logged in means a non-empty "token" in "UserMsg", the key written by
        // saveUserAccountInfo. The separate "token" file written by saveToken is not consulted
        // here.
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        return !spf.getString("token", "").equals("");
    }

    // Returns "" when nothing was stored, or "-1" after clearUserMsg. setCountryCode writes the
    // same key with apply().
    public static String getCountryCode() {
        SharedPreferences spf = getAppContext().getSharedPreferences("UserMsg", getPrefsMode());
        return spf.getString("countryCode", "");
    }

    public static void setCountryCode(String countryCode) {
        SharedPreferences spf = getAppContext().getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("countryCode", countryCode);
        editor.apply();
    }

    // Merges an account into "UserMsg" in one commit. The context fallback runs before the null
    // check, and a null info writes nothing.
    public static void saveUserAccountInfo(Context context, UserAccountInfo info) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        if (info == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        Editor editor = spf.edit();
        // Token, login, phone and hashed password are written only when non-empty. A partial
        // refresh that lacks them therefore keeps the stored values, and isLoggedIn stays true.
        if (!TextUtils.isEmpty(info.getToken())) {
            editor.putString("token", info.getToken());
        }
        if (!TextUtils.isEmpty(info.getLogin())) {
            editor.putString("email", info.getLogin());
        }
        // Verification flags are written on every call, so the caller's values always replace the
        // stored ones.
        editor.putInt("emailVerified", info.getEmailVerified());

        // Prefixing the uid with "" makes the checked string non-empty in every case. The uid is
        // therefore stored as a string, and the sign-in is reported to MobclickAgent, on each
        // call.
        if (!TextUtils.isEmpty("" + info.getUid())) {
            editor.putString("uid", String.valueOf(info.getUid()));
            MobclickAgent.onProfileSignIn("" + info.getUid());
        }
        // A wuid of 0 is treated as absent and leaves any previously stored wuid in place.
        // getUserAccountInfo applies the same rule on read.
        if (info.getWuid() != 0) {
            editor.putInt("wuid", info.getWuid());
        }

        if (!TextUtils.isEmpty(info.getPhone())) {
            editor.putString("phone", info.getPhone());
        }
        // These four keys are overwritten on every call, including with empty values. The SNS list
        // is kept as a raw JSON string, which getUserAccountInfo parses back into entities.
        editor.putString("centerbg", info.getCenterBg());
        editor.putInt("phoneVerified", info.getPhoneVerified());
        editor.putInt("hasSquareInfo", info.getHasSquareInfo());
        if (!TextUtils.isEmpty(info.getHashedPassword())) {
            editor.putString("pwd", info.getHashedPassword());
        }
        editor.putString("snsJson", info.getSnsJson());
        editor.commit();
    }

    // Rebuilds a UserAccountInfo from "UserMsg". Missing text fields come back as "" and flags as
    // 0 or false, so a logged-out state reads as an object with an empty token rather than null.
    public static UserAccountInfo getUserAccountInfo(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        UserAccountInfo info = new UserAccountInfo();
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        info.setToken(spf.getString("token", ""));
        info.setLogin(spf.getString("email", ""));
        info.setCenterBg(spf.getString("centerbg", ""));
        info.setEmailVerified(spf.getInt("emailVerified", 0));
        info.setPhone(spf.getString("phone", ""));
        info.setHashedPassword(spf.getString("pwd", ""));
        info.setModify(spf.getBoolean("modify", false));
        info.setHasSquareInfo(spf.getInt("hasSquareInfo", 0));
        String snsJson = spf.getString("snsJson", "");
        // The stored SNS string is parsed as a JSONArray by SnsListParser. A parse failure is
        // printed and swallowed. An empty or null result also leaves the SNS info unset on the
        // returned object.
        if (StringUtils.isNotEmpty(snsJson)) {
            SnsListParser parser = null;
            JSONArray array = null;
            ArrayList<SnsEntity> entities = null;
            try {
                array = new JSONArray(snsJson);
                parser = new SnsListParser();
                entities = parser.parse(array);
                if (entities != null && entities.size() != 0) {
                    info.setSnsInfo(entities);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The uid is stored as a string by saveUserAccountInfo. An empty value leaves the uid at
        // UserAccountInfo's own default. A value that is not a decimal integer makes
        // Integer.valueOf throw NumberFormatException, which is not caught here.
        String uid = spf.getString("uid", "");
        if (!TextUtils.isEmpty(uid)) {
            info.setUid(Integer.valueOf(uid));
        }
        // Mirrors the save rule: 0 means no wuid, so the field keeps its default.
        int wuid = spf.getInt("wuid", 0);
        if (wuid != 0) {
            info.setWuid(wuid);
        }
        info.setPhoneVerified(spf.getInt("phoneVerified", 0));
        return info;
    }

    // Returns the uid string exactly as saveUserAccountInfo stored it, or "" after clearUserMsg,
    // clearLoginInfo or before any login. getUid reads an unrelated int from the "uid" file.
    public static String getUserUid(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("UserMsg", getPrefsMode());
        return spf.getString("uid", "");
    }


    // A generic commit into the shared "data" file. The key is not prefixed, so a key such as
    // "nickname" or "startTimes" overwrites the value that the named methods use.
    public static void putDataString(Context context, String key, String value) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString(key, value).commit();
    }

    // Reads the "isFirst" key of the "isFirst" file, defaulting to true. This is separate from the
    // "IS_FIRST" file used by isFirstRun.
    public static boolean isFirstLaunch() {
        SharedPreferences spf = getAppContext().getSharedPreferences("isFirst", getPrefsMode());
        return spf.getBoolean("isFirst", true);
    }

    // Unlike setNotFirstRun, this stores whatever flag is passed, so it can switch the
    // first-launch state back on.
    public static void setFirstLaunch(boolean flag) {
        SharedPreferences spf = getAppContext().getSharedPreferences("isFirst", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("isFirst", flag);
        editor.apply();
    }

    // Reads the counter (0 when absent) and writes it back plus one with commit. For example, the
    // first call stores 1 and the third stores 3. getAppLaunchCount reads the different key
    // "appLaunch_count", not this counter.
    public static void increaseStartTimes() {
        Context context = MyApplication.getInstance().getApplicationContext();
        int startTimes = context.getSharedPreferences("data", getPrefsMode()).getInt("startTimes", 0);
        Editor editor = context.getSharedPreferences("data", getPrefsMode()).edit();
        editor.putInt("startTimes", startTimes + 1);
        editor.commit();
    }

    // Empties the whole "token" file. getTokenEntity then returns expireAt 0 and empty token and
    // uuid.
    public static void clearToken() {
        SharedPreferences spf = MyApplication.getInstance().getApplicationContext().getSharedPreferences("token", getPrefsMode());
        Editor editor = spf.edit();
        editor.clear().commit();
    }

    // Token, expiry and uuid are written in one commit, so a reader never sees a new token paired
    // with the old expiry.
    public static void saveToken(String token, long time, String uuid) {
        SharedPreferences spf = MyApplication.getInstance().getApplicationContext().getSharedPreferences("token", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("token", token);
        editor.putLong("expireAt", time);
        editor.putString("uuid", uuid);
        editor.commit();
    }

    // Always returns a new entity, never null. With nothing stored, the time is 0 and token and
    // uuid are "".
    public static TokenEntity getTokenEntity() {
        TokenEntity tokenEntity = new TokenEntity();
        SharedPreferences spf = MyApplication.getInstance().getApplicationContext().getSharedPreferences("token", getPrefsMode());
        tokenEntity.setTime(spf.getLong("expireAt", 0));
        tokenEntity.setToken(spf.getString("token", ""));
        tokenEntity.setUuid(spf.getString("uuid", ""));
        return tokenEntity;
    }

    /**
     * 获取通知设置信息
     */
    public static String getNotifiSetting() {
        // Returns the raw string stored by setNotifiSetting, or "" if it was never set. Any
        // structure inside the string is left to the caller.
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spf.getString("showNotifiSetting", "");
    }

    public static void setNotifiSetting(String info) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("showNotifiSetting", info);
        editor.commit();
    }

    public static String getNimToken() {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spf.getString("nim_token", "");
    }

    public static String getNimAccid() {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spf.getString("nim_accid", "");
    }

    // The default is the string form of an empty JSONArray, so a caller can always parse the
    // result as a JSONArray without checking for an empty string first.
    public static String getNimMessages() {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spf.getString("nim_messages", new JSONArray().toString());
    }

    public static void setNimMessages(String messages) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("nim_messages", messages);
        editor.commit();
    }

    public static void setNimToken(String token) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("nim_token", token);
        editor.commit();
    }

    // The key includes the account id: accid "a1" gives key "nim_login_a1". Each account therefore
    // keeps its own flag in "data", and these keys are never removed here.
    public static void setNimLogin(String accid, boolean isfirst) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("nim_login_" + accid, isfirst);
        editor.commit();
    }

    public static void setNimAccid(String accid) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("nim_accid", accid);
        editor.commit();
    }

    // Removes the single "nim_token" key. getNimToken then returns "".
    public static void clearNimToken(String accid) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.remove("nim_token");
        editor.commit();
    }

    // Removes the single "nim_accid" key. getNimAccid then returns "".
    public static void clearNimAccid(String accid) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.remove("nim_accid");
        editor.commit();
    }

    // The key includes the value: setNewRegister(7, true) stores true under "new_register_7". Each
    // value gets its own entry in "data".
    public static void setNewRegister(int value, boolean isfirst) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("new_register_" + value, isfirst);
        editor.commit();
    }

    // Consent is read from the "privacy3" file. When it is not stored as true, the whole file is
    // cleared with apply() before false is returned, so only an agreed state survives between
    // launches.
    public static boolean isPrivacyAgreed() {
        SharedPreferences spf = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        boolean isfirst = spf.getBoolean("isAgree", false);
        if (!isfirst) {
            SharedPreferences.Editor editor = spf.edit();
            editor.clear();
            editor.apply();
        }
        return isfirst;
    }

    // Stores the consent flag with apply(). Storing false has the same visible result as never
    // agreeing, since the next isPrivacyAgreed call clears the file.
    public static void setPrivacyAgreed(boolean agree) {
        SharedPreferences spf = getAppContext().getSharedPreferences("privacy3", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("isAgree", agree);
        editor.apply();
    }

    // The stored ids and the searched id are both wrapped in "..." so that only whole ids match.
    // With "12...34" stored, uid 1 gives "...1..." and is not found, while uid 34 is found. The
    // result is a boxed Boolean and is never null.
    public static Boolean hasCreateTime(int uid) {
        SharedPreferences spf = getAppContext().getSharedPreferences("create_time", getPrefsMode());
        String creatUid = spf.getString("create_time", "");
        return ("..." + creatUid + "...").contains("..." + uid + "...");
    }

    public static void saveCreateTime(int uid) {
        SharedPreferences spf = getAppContext().getSharedPreferences("create_time", getPrefsMode());
        String creatUid = spf.getString("create_time", "");
        // Ids are joined with "...", so saving 12 and then 34 stores "12...34". A uid
        // already stored as one of the ids is not appended again.
        if (!("..." + creatUid + "...").contains("..." + uid + "...")) {
            // The first id is stored without a leading separator, and later ids are joined with
            // one. The padded check in hasCreateTime treats the two forms alike.
            if (creatUid.isEmpty()) {
                spf.edit().putString("create_time", String.valueOf(uid)).apply();
            } else {
                spf.edit().putString("create_time", creatUid + "..." + uid).apply();
            }
        }
    }

    // Reads a fixed boolean key from the "liveEntity" file, defaulting to false. clearLiveEntity
    // removes every key of that file, this one included.
    public static boolean hasLiveFlag() {
        SharedPreferences spf = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        boolean isfirst = spf.getBoolean("23710", false);
        return isfirst;
    }

    // When isClear is set, the whole list is replaced by the given id alone, even when that id is
    // empty. Otherwise the id is appended with ";" unless it is empty or already present. Example:
    // starting from "", adding "a" stores "a", adding "b" stores "a;b", and adding "a" again
    // leaves "a;b" unchanged.
    public static void updateAskIds(String askId, boolean isClear) {
        SharedPreferences spf = getAppContext().getSharedPreferences("ask_id", getPrefsMode());
        if (isClear) {
            spf.edit().putString("ask_id", askId).apply();
        } else {
            String askIds = spf.getString("ask_id", "");
            // Padding both sides with ";" keeps the check to whole ids, so "a" is not found inside
            // "ab;c".
            if (!TextUtils.isEmpty(askId) && !(";" + askIds + ";").contains(";" + askId + ";")) {
                if (askIds.isEmpty()) {
                    spf.edit().putString("ask_id", askId).apply();
                } else {
                    spf.edit().putString("ask_id", askIds + ";" + askId).apply();
                }
            }
        }
    }

    // Uses the same padded check as updateAskIds. With "a;b" stored, "b" is not new and "c" is
    // new.
    public static boolean isAskIdNew(String askId) {
        SharedPreferences spf = getAppContext().getSharedPreferences("ask_id", getPrefsMode());
        String askIds = spf.getString("ask_id", "");
        // An empty askId is never reported as new.
        return !TextUtils.isEmpty(askId) && !(";" + askIds + ";").contains(";" + askId + ";");
    }

    // Returns the raw ";"-joined list, or "" when nothing is stored.
    public static String getAskIds() {
        SharedPreferences spf = getAppContext().getSharedPreferences("ask_id", getPrefsMode());
        return spf.getString("ask_id", "");
    }

    // Empties the whole "NOT_MARK" file with a synchronous commit.
    public static void clearNotMark() {
        SharedPreferences spf2 = getAppContext().getSharedPreferences("NOT_MARK", getPrefsMode());
        SharedPreferences.Editor editor2 = spf2.edit();
        editor2.clear();
        editor2.commit();
    }

    // Empties "HAS_Rush". This removes every per-day mark written by markRushToday, so
    // hasRushToday returns false until the next mark.
    public static void clearHasRush() {
        SharedPreferences spf2 = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        SharedPreferences.Editor editor2 = spf2.edit();
        editor2.clear();
        editor2.commit();
    }

    // Empties the whole "SHOW_MARK" file with a synchronous commit.
    public static void clearShowMark() {
        SharedPreferences spf2 = getAppContext().getSharedPreferences("SHOW_MARK", getPrefsMode());
        SharedPreferences.Editor editor2 = spf2.edit();
        editor2.clear();
        editor2.commit();
    }

    // A null entity is ignored. The seven fields are written together with apply(). getLiveEntity
    // reads them back from the same "liveEntity" file.
    public static void saveLiveEntity(LivePreEntity livePreEntity) {
        if (livePreEntity == null) {
            return;
        }
        SharedPreferences spf = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("liveChannel", livePreEntity.getChannel());
        editor.putString("liveToken", livePreEntity.getToken());
        editor.putString("liveNotice", livePreEntity.getLive_notice());
        editor.putString("notice", livePreEntity.getNotice());
        editor.putInt("liveMode", livePreEntity.getLiveMode());
        editor.putInt("liveRole", livePreEntity.getRole());
        editor.putInt("liveUid", livePreEntity.getUid());
        editor.apply();
    }

    // Returns null instead of a partial entity when no channel is stored. It also returns null
    // when the role is 1 and there is no token. A missing role defaults to 2.
    public static LivePreEntity getLiveEntity() {
        SharedPreferences spf = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        LivePreEntity livePreEntity = new LivePreEntity();
        livePreEntity.setRole(spf.getInt("liveRole", 2));
        livePreEntity.setToken(spf.getString("liveToken", ""));
        livePreEntity.setChannel(spf.getString("liveChannel", ""));
        if (StringUtils.isEmpty(spf.getString("liveChannel", ""))) {
            return null;
        }
        // For example, role 1 with an empty token gives null, while role 2 with an empty token is
        // returned with an empty token.
        if (livePreEntity.getRole() == 1 && StringUtils.isEmpty(livePreEntity.getToken()))
            return null;
        livePreEntity.setLive_notice(spf.getString("liveNotice", ""));
        livePreEntity.setNotice(spf.getString("notice", ""));
        livePreEntity.setLiveMode(spf.getInt("liveMode", 0));
        livePreEntity.setUid(spf.getInt("liveUid", 0));
        return livePreEntity;
    }

    // Removes each key present at the time of the call, which leaves the file empty once apply()
    // takes effect. After that, getLiveEntity returns null and hasLiveFlag returns false.
    public static void clearLiveEntity() {
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("liveEntity", getPrefsMode());
        if (sharedPreferences == null) return;
        Map<String, ?> all = sharedPreferences.getAll();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (String key : all.keySet()) {
            editor.remove(key);
        }
        editor.apply();
    }


    // Each tag has its own flag, false until setLiveShowGiveTime marks it.
    public static boolean hasShownLiveGiveTime(String tag) {
        SharedPreferences spf2 = getAppContext().getSharedPreferences("live_show_give_time", getPrefsMode());
        return spf2.getBoolean(tag, false);
    }

    // The clear is committed before the tag is written, so the file holds at most one tag. Marking
    // "b" after "a" makes hasShownLiveGiveTime("a") return false again.
    public static void setLiveShowGiveTime(String tag) {
        SharedPreferences spf2 = getAppContext().getSharedPreferences("live_show_give_time", getPrefsMode());
        SharedPreferences.Editor editor2 = spf2.edit();
        editor2.clear();
        editor2.commit();
        editor2.putBoolean(tag, true);
        editor2.apply();
    }

    // Stored in its own "currentChannel" file, separate from the "channel" and "channelId" files
    // used by setChannel and setChannelId.
    public static void setCurrentChannel(String currentChannel) {
        SharedPreferences currentChannels = getAppContext().getSharedPreferences("currentChannel", getPrefsMode());
        Editor editor = currentChannels.edit();
        editor.putString("currentChannel", currentChannel);
        editor.apply();
    }

    public static String getCurrentChannel() {
        SharedPreferences currentChannels = getAppContext().getSharedPreferences("currentChannel", getPrefsMode());
        return currentChannels.getString("currentChannel", "");
    }

    // Defaults to the string "0", not "", when no coupon id was stored. Callers should compare
    // against "0".
    public static String getTarotCouponId() {
        String tarot = "tarotcouponId";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("data", getPrefsMode());
        return sharedPreferences.getString(tarot, "0");
    }

    public static void setTarotCouponId(String couponId) {
        String tarot = "tarotcouponId";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(tarot, couponId);
        editor.apply();
    }

    // Writes the flag into "data" with a synchronous commit. No reader of "tarot_used" appears in
    // this class.
    public static void setTarotUsed(Context context, boolean used) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode())
                .edit()
                .putBoolean("tarot_used", used)
                .commit();
    }

    // The file name and the key are the same string. The count reads 0 until setFollowerCount
    // stores one.
    public static int getFollowerCount() {
        String follwerCnt = "follwerCnt";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(follwerCnt, getPrefsMode());
        return sharedPreferences.getInt(follwerCnt, 0);
    }

    public static void setFollowerCount(int count) {
        String follwerCnt = "follwerCnt";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(follwerCnt, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putInt(follwerCnt, count);
        editor.apply();
    }

    // Returns a boxed Boolean that defaults to false and is never null. setRechargeTipShow unboxes
    // its argument, so passing null there throws.
    public static Boolean isRechargeTipShow() {
        String isRechargeTipShow = "isRechargeTipShow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(isRechargeTipShow, getPrefsMode());
        boolean isShop = sharedPreferences.getBoolean(isRechargeTipShow, false);
        return isShop;
    }

    public static void setRechargeTipShow(Boolean isShop) {
        String isRechargeTipShow = "isRechargeTipShow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(isRechargeTipShow, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(isRechargeTipShow, isShop);
        editor.apply();
    }

    // Each uid is a key in "hasCloseFollow" whose value is "yes" once marked. Any other value, or
    // no entry, reads as false. No method here removes a mark.
    public static boolean isCloseFollow(String uid) {
        String nURL = "hasCloseFollow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return "yes".equals(sharedPreferences.getString(uid, ""));
    }

    public static void markCloseFollow(String uid) {
        String nURL = "hasCloseFollow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(uid, "yes");
        editor.apply();
    }

    // Returns -1 when no gender was stored. After clearUserMsg it returns 1, because that reset
    // stores gender 1.
    public static int getGender(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("UserMsg", getPrefsMode()).getInt("gender", -1);
    }


    // Defaults to true. No writer of this key appears in this class.
    public static Boolean isFirstJoinApp() {
        String nURL = "isFirstJoinApp";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return sharedPreferences.getBoolean(nURL, true);
    }

    // The local variable's name does not match its value; the file name and key here are both
    // "qaService". isQaService reads the same key, defaulting to false.
    public static void setQaService(boolean isShop) {
        String isRechargeTipShow = "qaService";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(isRechargeTipShow, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(isRechargeTipShow, isShop);
        editor.apply();
    }

    public static boolean isQaService() {
        String isRechargeTipShow = "qaService";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(isRechargeTipShow, getPrefsMode());
        return sharedPreferences.getBoolean(isRechargeTipShow, false);
    }

    // Stores the tools list as an opaque string. getAskToolsList returns it unchanged, or "".
    public static void setAskToolsList(String value) {
        String nURL = "ask_tools_list";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(nURL, value).apply();
    }

    public static String getAskToolsList() {
        String nURL = "ask_tools_list";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return sharedPreferences.getString(nURL, "");
    }

    // The tools count is stored in its own file and reads 0 when unset.
    public static void setToolsNum(int toolsNum) {
        String ntools_num = "tools_num";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(ntools_num, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putInt(ntools_num, toolsNum).apply();
    }

    public static int getToolsNum() {
        String ntools_num = "tools_num";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(ntools_num, getPrefsMode());
        return sharedPreferences.getInt(ntools_num, 0);
    }

    // Defaults to true, so the home content shows until setShowHome stores false.
    public static boolean isShowHome() {
        String nURL = "isShow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return sharedPreferences.getBoolean(nURL, true);
    }

    public static void setShowHome(boolean isShow) {
        String nURL = "isShow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(nURL, isShow).apply();
    }

    // Defaults to true, like isShowHome, but uses its own file and key.
    public static boolean isShowActivity() {
        String nURL = "isShowActivity";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return sharedPreferences.getBoolean(nURL, true);
    }

    public static void setShowActivity(boolean isShow) {
        String nURL = "isShowActivity";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(nURL, isShow).apply();
    }

    // Defaults to false. setTest writes the same key with apply().
    public static boolean isTest() {
        String nURL = "isTest";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        return sharedPreferences.getBoolean(nURL, false);
    }

    public static void setTest(boolean isTest) {
        String nURL = "isTest";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(nURL, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(nURL, isTest).apply();
    }

    // True while the "version" key is missing or 0. saveAppVersion never stores 0, so this turns
    // false after the first successful save and true again after clearAppVersion.
    public static boolean isFirstInstall(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        if (spref.getInt("version", 0) == 0) {
            return true;
        }
        return false;
    }

    // Parses the stored JSON again on every call, so the answer reflects the latest
    // addIgnoredBanner write.
    public static boolean isBannerIgnored(String bannerId) {
        return getIgnoredBannerIds().contains(bannerId);
    }

    // The stored value has the form {"ids":[...]}. If the "ids" array is missing, optJSONArray
    // returns null and the loop throws. That exception, like a parse error, is swallowed, and the
    // ids read so far are returned, possibly none.
    public static ArrayList<String> getIgnoredBannerIds() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("data", getPrefsMode());
        String bannerIds = sp.getString("IgnoreBannerIds", "");
        if (TextUtils.isEmpty(bannerIds)) {
            return new ArrayList<>();
        }
        ArrayList<String> result = new ArrayList<>();
        try {
            JSONObject ids = new JSONObject(bannerIds);
            JSONArray array = ids.optJSONArray("ids");
            for (int i = 0; i < array.length(); i++) {
                result.add(array.optString(i));
            }
        } catch (Exception e) {

        }
        return result;
    }

    // Already ignored ids return early, so the list holds no duplicates. Otherwise the whole list
    // is read, the new id appended, and the full object rewritten. Example: with ["a"] stored,
    // adding "b" stores {"ids":["a","b"]}.
    public static void addIgnoredBanner(String bannerId) {
        if (isBannerIgnored(bannerId)) {
            return;
        }
        ArrayList<String> ids = getIgnoredBannerIds();
        ids.add(bannerId);
        JSONObject data = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (String id : ids) {
                array.put(id);
            }
            data.put("ids", array);
        } catch (Exception e) {

        }
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("data", getPrefsMode());
        // The full JSON is replaced with a synchronous commit, so the next isBannerIgnored call
        // sees the new id.
        sp.edit().putString("IgnoreBannerIds", data.toString()).commit();
    }

    // Reads a JSON array of strings from "my_role" with Gson. An empty string makes fromJson
    // return null, which is mapped to an empty list. Malformed JSON throws, is swallowed, and
    // leaves the initial empty list. The result is never null.
    public static List<String> getUserRoles() {
        SharedPreferences spref = getAppContext().getSharedPreferences("my_role", getPrefsMode());
        String roles = spref.getString("user_role", "");
        List<String> list = new ArrayList<>();
        try {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            list = new Gson().fromJson(roles, type);
        } catch (Exception e) {

        }
        return list == null ? new ArrayList<>() : list;
    }

    // A version code of 0 is not stored, so isFirstInstall stays true when the code cannot be
    // determined.
    public static void saveAppVersion(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        int version = AppConfigUtils.getVersionCode(context);
        if (version != 0) {
            spref.edit().putInt("version", version).commit();
        }
    }

    // Compares the stored code with the running one; a missing key counts as 10000000. Example:
    // stored 120 and running 121 gives true. With nothing stored, the result is false unless the
    // running code exceeds 10000000.
    public static boolean isVersionOutdated(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        int version = AppConfigUtils.getVersionCode(context);
        return spref.getInt("version", 10000000) < version;
    }

    // Removing the key makes isFirstInstall true again and isVersionOutdated false for ordinary
    // version codes.
    public static void clearAppVersion(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        spref.edit().remove("version").commit();
    }

    // Stores the date string as given, with a synchronous commit. getCheckUpdateDate returns it,
    // or "" if unset.
    public static void setCheckUpdateDate(Context context, String date) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        spref.edit().putString("checkUpdateDate", date).commit();
    }

    public static String getCheckUpdateDate(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        return spref.getString("checkUpdateDate", "");
    }


    // The device token goes into "data" with commit, so it is on disk when this returns.
    public static void setPushDeviceToken(Context context, String deviceToken) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("data", getPrefsMode());
        spref.edit().putString("pushDeviceToken", deviceToken).commit();
    }

    // The file is named "action" despite the local variable's name. The value defaults to "".
    public static String getAction() {
        SharedPreferences shoppingcar = getAppContext().getSharedPreferences("action", getPrefsMode());
        return shoppingcar.getString("action", "");
    }

    public static void setAction(String action) {
        SharedPreferences shoppingcar = getAppContext().getSharedPreferences("action", getPrefsMode());
        shoppingcar.edit().putString("action", action).apply();
    }

    // Returns "" until setAndroidId stores a value. Nothing here computes the id itself.
    public static String getAndroidId() {
        SharedPreferences androidId = getAppContext().getSharedPreferences("androidId", getPrefsMode());
        return androidId.getString("androidId", "");
    }

    public static void setAndroidId(String androidId) {
        SharedPreferences shoppingcar = getAppContext().getSharedPreferences("androidId", getPrefsMode());
        shoppingcar.edit().putString("androidId", androidId).apply();
    }

    // Stores the value in its own "oaid" file with apply(). No reader appears in this class.
    public static void setOaid(String oaid) {
        SharedPreferences spref = getAppContext().getSharedPreferences("oaid", getPrefsMode());
        spref.edit().putString("oaid", oaid).apply();
    }

    // The key includes the current version name, so each release keeps its own value. A null or
    // empty status is stored as "0". The return value is the commit() success flag.
    public static boolean setAuditingStatusOnly(String status) {
        status = TextUtils.isEmpty(status) ? "0" : status;
        SharedPreferences spref = getAppContext().getSharedPreferences("auditing_status_only", getPrefsMode());
        return spref.edit().putString("auditing_status_only_" + AppConfigUtils.getVersionName(getAppContext()), status).commit();
    }

    // True when the stored value for this version is "0" or absent. After
    // setAuditingStatusOnly("1") it returns false. After an upgrade to a new version name it
    // returns true again until set.
    public static boolean isAuditingStatusOnly() {
        SharedPreferences spref = getAppContext().getSharedPreferences("auditing_status_only", getPrefsMode());
        return "0".equals(spref.getString("auditing_status_only_" + AppConfigUtils.getVersionName(getAppContext()), "0"));
    }

    // A boolean variant kept in "data" and also keyed by version name. It is independent of the
    // string-based setAuditingStatusOnly. It returns the commit() result.
    public static boolean setAuditingStatus(boolean status) {
        SharedPreferences spref = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spref.edit().putBoolean("auditing_status_" + AppConfigUtils.getVersionName(getAppContext()), status).commit();
    }

    // Defaults to false for a version name that has never been set.
    public static boolean isAuditingStatus() {
        SharedPreferences spref = getAppContext().getSharedPreferences("data", getPrefsMode());
        return spref.getBoolean("auditing_status_" + AppConfigUtils.getVersionName(getAppContext()), false);
    }

    // Stores the shop switch in "data" with a synchronous commit.
    public static void setShowShop(Context context, boolean isShop) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("show_shop", isShop).commit();
    }

    // Clears every credential set written by saveUploadInfo, since all of them live in
    // "fileupload". The log credentials in "fileupload_log" are kept.
    public static void clearFileUpload(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("fileupload", getPrefsMode()).edit().clear().commit();
    }

    // Stores the voice option as an int. getMagicVoice returns 0 until a value is set.
    public static void setMagicVoice(int magic) {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("magicVoice", getPrefsMode());
        Editor editor = spref.edit();
        editor.putInt("magic", magic);
        editor.apply();
    }

    public static int getMagicVoice() {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("magicVoice", getPrefsMode());
        return spref.getInt("magic", 0);
    }

    // Defaults to true. The file name and key are the same string.
    public static boolean isFacebookStatus() {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("facebookStatus", getPrefsMode());
        return spref.getBoolean("facebookStatus", true);
    }

    public static void setFacebookStatus(boolean isFacebook) {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("facebookStatus", getPrefsMode());
        Editor editor = spref.edit();
        editor.putBoolean("facebookStatus", isFacebook);
        editor.apply();
    }

    // The subscription defaults to true until setFortuneSubscribed stores false.
    public static boolean isFortuneSubscribed(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        return spref.getBoolean("fortune_sub", true);
    }

    public static void setFortuneSubscribed(Context context, boolean isSubscribed) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        spref.edit().putBoolean("fortune_sub", isSubscribed).commit();
    }

    // Stores the current time in milliseconds. shouldShowLiveInvite compares it with the current
    // day.
    public static void markLiveInviteShown() {
        SharedPreferences spref = getAppContext().getSharedPreferences("isShowLiveInvite", getPrefsMode());
        Editor editor = spref.edit();
        editor.putLong("isShowLiveInvite", System.currentTimeMillis());
        editor.apply();
    }

    // Allows the invite at most once per calendar day in the device's default time zone. For
    // example, a mark at 23:50 yesterday and a check at 00:10 today gives true. A stored 0 means
    // never shown.
    public static boolean shouldShowLiveInvite() {
        SharedPreferences spref = getAppContext().getSharedPreferences("isShowLiveInvite", getPrefsMode());
        long isShowLiveInvite = spref.getLong("isShowLiveInvite", 0);
        if (isShowLiveInvite == 0) {
            return true;
        }
        if (!DeepLinkUtils.isSameDay(isShowLiveInvite, System.currentTimeMillis(), TimeZone.getDefault())) {
            return true;
        }
        return false;
    }


    // The key is the date formatted by CalendarUtils from the current time in seconds. Each day
    // adds a new key, and old keys stay until clearHasRush.
    public static void markRushToday() {
        SharedPreferences spref = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        Editor editor = spref.edit();
        editor.putBoolean(CalendarUtils.formatDate(System.currentTimeMillis() / 1000), true);
        editor.apply();
    }

    // Looks up today's key only, so a mark from yesterday does not count.
    public static boolean hasRushToday() {
        SharedPreferences spref = getAppContext().getSharedPreferences("HAS_Rush", getPrefsMode());
        return spref.getBoolean(CalendarUtils.formatDate(System.currentTimeMillis() / 1000), false);
    }

    // Writes the fixed key "splash_recommend_time" in "data" with commit.
    public static void setSplashRecommendTime(Context context, String time) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit()
                .putString("splash_recommend_time", time).commit();
    }

    // Reads the key named by the time argument, defaulting to "0000-00-00". Passing
    // "splash_recommend_time" returns the value written by setSplashRecommendTime.
    public static String getSplashRecommendTime(Context context, String time) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("data", getPrefsMode())
                .getString(time, "0000-00-00");
    }

    // Returns null when nothing is stored or the stored text is not a JSON object. Otherwise
    // returns the object written by saveSplashRecommendDay.
    public static JSONObject getSplashRecommendDay(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        String time = context.getSharedPreferences("data", getPrefsMode())
                .getString("splash_recommend_time_day", "");
        if (StringUtils.isEmpty(time)) {
            return null;
        }
        try {
            return new JSONObject(time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Stores a JSON object with "id" and "day", for example {"id":"x","day":3}, replacing any
    // previous value with a synchronous commit.
    public static void saveSplashRecommendDay(Context context, String id, int day) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        JSONObject data = new JSONObject();
        try {
            data.put("id", id);
            data.put("day", day);
        } catch (Exception e) {

        }
        context.getSharedPreferences("data", getPrefsMode()).edit()
                .putString("splash_recommend_time_day", data.toString()).commit();
    }

    // Reads "appLaunch_count" from "data", defaulting to 0. increaseStartTimes updates
    // "startTimes", not this key.
    public static int getAppLaunchCount(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("data", getPrefsMode())
                .getInt("appLaunch_count", 0);
    }

    // An int uid kept in its own "uid" file. It is independent of the uid string in "UserMsg" that
    // saveUserAccountInfo writes.
    public static int getUid() {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("uid", getPrefsMode());
        return spref.getInt("uid", 0);
    }

    public static void setUid(int uid) {
        SharedPreferences spref = getAppContext().getSharedPreferences("uid", getPrefsMode());
        Editor editor = spref.edit();
        editor.putInt("uid", uid);
        editor.apply();
    }

    // Removes the stored alarms of the given ids; each id maps to 1 if a web alarm was stored, else 0.
    public static JSONObject removeWebAlarms(ArrayList<String> ids) {
        SharedPreferences spf = MyApplication.getInstance().getApplicationContext()
                .getSharedPreferences("webAlarm", getPrefsMode());
        Editor editor = spf.edit();
        JSONObject result = new JSONObject();
        try {
            for (String id : ids) {
                // The matching "alarmTimes" key in "UserMsg" is removed even when the "webAlarm"
                // file has no entry for the id.
                if (MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode())
                        .contains("alarmTimes" + id)) {
                    MyApplication.getInstance().getApplicationContext().getSharedPreferences("UserMsg", getPrefsMode())
                            .edit().remove("alarmTimes" + id).commit();
                }
                if (spf.contains(id)) {
                    editor.remove(id);
                    // Each removal is committed on its own, so ids handled before an exception
                    // stay removed.
                    editor.commit();
                    result.put(id, 1);
                    continue;
                }
                result.put(id, 0);
            }
        } catch (Exception e) {

        }
        return result;
    }

    // Types 4 to 8 each get their own suffixed key set in "fileupload". Every other type,
    // including 2, shares the unsuffixed set. Example: type 7 writes "uploadToken_forum". A null
    // info throws when its getters are called.
    public static void saveUploadInfo(Context context, UploadInfo info, int type) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("fileupload", getPrefsMode());
        Editor editor = spf.edit();
        if (type == 4) {
            editor.putString("uploadToken_bravatar", info.getToken());
            editor.putLong("uploadExpires_bravatar", info.getExpires());
            editor.putString("uploadAction_bravatar", info.getAction());
            editor.putString("uploadUid_bravatar", info.getUid());
        } else if (type == 5) {
            editor.putString("uploadToken_web", info.getToken());
            editor.putLong("uploadExpires_web", info.getExpires());
            editor.putString("uploadAction_web", info.getAction());
            editor.putString("uploadUid_web", info.getUid());
        } else if (type == 6) {
            editor.putString("uploadToken_anniversary", info.getToken());
            editor.putLong("uploadExpires_anniversary", info.getExpires());
            editor.putString("uploadAction_anniversary", info.getAction());
            editor.putString("uploadUid_anniversary", info.getUid());
        } else if (type == 7) {
            editor.putString("uploadToken_forum", info.getToken());
            editor.putLong("uploadExpires_forum", info.getExpires());
            editor.putString("uploadAction_forum", info.getAction());
            editor.putString("uploadUid_forum", info.getUid());
        } else if (type == 8) {
            editor.putString("uploadToken_video", info.getToken());
            editor.putLong("uploadExpires_video", info.getExpires());
            editor.putString("uploadAction_video", info.getAction());
            editor.putString("uploadUid_video", info.getUid());
        } else {
            editor.putString("uploadToken", info.getToken());
            editor.putLong("uploadExpires", info.getExpires());
            editor.putString("uploadAction", info.getAction());
            editor.putString("uploadUid", info.getUid());
        }
        editor.commit();
    }

    // Mirrors saveUploadInfo's mapping, so reads must use the same type as the write. Missing
    // values come back as "" and 0.
    public static UploadInfo getUploadInfo(Context context, int type) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        UploadInfo uploadInfo = new UploadInfo();
        SharedPreferences spf = context.getSharedPreferences("fileupload", getPrefsMode());
        if (type == 4) {
            uploadInfo.setToken(spf.getString("uploadToken_bravatar", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires_bravatar", 0));
            uploadInfo.setAction(spf.getString("uploadAction_bravatar", ""));
            uploadInfo.setUid(spf.getString("uploadUid_bravatar", ""));
        } else if (type == 5) {
            uploadInfo.setToken(spf.getString("uploadToken_web", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires_web", 0));
            uploadInfo.setAction(spf.getString("uploadAction_web", ""));
            uploadInfo.setUid(spf.getString("uploadUid_web", ""));
        } else if (type == 6) {
            uploadInfo.setToken(spf.getString("uploadToken_anniversary", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires_anniversary", 0));
            uploadInfo.setAction(spf.getString("uploadAction_anniversary", ""));
            uploadInfo.setUid(spf.getString("uploadUid_anniversary", ""));
        } else if (type == 7) {
            uploadInfo.setToken(spf.getString("uploadToken_forum", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires_forum", 0));
            uploadInfo.setAction(spf.getString("uploadAction_forum", ""));
            uploadInfo.setUid(spf.getString("uploadUid_forum", ""));
        } else if (type == 8) {
            uploadInfo.setToken(spf.getString("uploadToken_video", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires_video", 0));
            uploadInfo.setAction(spf.getString("uploadAction_video", ""));
            uploadInfo.setUid(spf.getString("uploadUid_video", ""));
        } else {
            uploadInfo.setToken(spf.getString("uploadToken", ""));
            uploadInfo.setExpires(spf.getLong("uploadExpires", 0));
            uploadInfo.setAction(spf.getString("uploadAction", ""));
            uploadInfo.setUid(spf.getString("uploadUid", ""));
        }
        return uploadInfo;
    }

    public static void saveUploadToken(Context context, UploadInfo info) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        // Writes the unsuffixed default set, which getUploadInfo returns for any type other than 4
        // to 8.
        saveUploadInfo(context, info, 2);
    }

    // Writes log credentials into the separate "fileupload_log" file with apply(). clearFileUpload
    // does not touch them.
    public static void saveUploadLog(Context context, UploadInfo info) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spf = context.getSharedPreferences("fileupload_log", getPrefsMode());
        Editor editor = spf.edit();
        editor.putString("uploadToken_log", info.getToken());
        editor.putLong("uploadExpires_log", info.getExpires());
        editor.putString("uploadAction_log", info.getAction());
        editor.putString("uploadUid_log", info.getUid());
        editor.apply();
    }

    // Reads the set written by saveUploadLog, with "" and 0 when absent.
    public static UploadInfo getUploadLogEntity(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        UploadInfo uploadInfo = new UploadInfo();
        SharedPreferences spf = context.getSharedPreferences("fileupload_log", getPrefsMode());

        uploadInfo.setToken(spf.getString("uploadToken_log", ""));
        uploadInfo.setExpires(spf.getLong("uploadExpires_log", 0));
        uploadInfo.setAction(spf.getString("uploadAction_log", ""));
        uploadInfo.setUid(spf.getString("uploadUid_log", ""));

        return uploadInfo;
    }

    // Reads type 2, the default set in "fileupload" that saveUploadToken writes, not the
    // "fileupload_log" set that getUploadLogEntity returns.
    public static UploadInfo getUploadLogInfo(Context context) {
        return getUploadInfo(context, 2);
    }

    // Defaults to false. setAgentSet writes the same key with apply().
    public static boolean isAgentSet() {
        SharedPreferences spref = getAppContext().getSharedPreferences("isSetAgentes", getPrefsMode());
        return spref.getBoolean("isSetAgentes", false);
    }

    public static void setAgentSet(boolean isSet) {
        SharedPreferences spref = getAppContext().getSharedPreferences("isSetAgentes", getPrefsMode());
        Editor editor = spref.edit();
        editor.putBoolean("isSetAgentes", isSet);
        editor.apply();
    }

    // Returns "" until setOppoToken stores a value. The file name and key are the same string.
    public static String getOppoToken() {
        String oppoToken = "oppoToken";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoToken, getPrefsMode());

        return sharedPreferences.getString(oppoToken, "");
    }

    public static void setOppoToken(String Token) {
        String oppoToken = "oppoToken";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoToken, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(oppoToken, Token);
        editor.apply();
    }

    // Returns "" until setOppoSsoid stores a value. It lives in its own file, like the token.
    public static String getOppoSsoid() {
        String oppoSsoid = "oppoSsoid";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoSsoid, getPrefsMode());
        return sharedPreferences.getString(oppoSsoid, "");
    }

    public static void setOppoSsoid(String ssoId) {
        String oppoSsoid = "oppoSsoid";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoSsoid, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(oppoSsoid, ssoId);
        editor.apply();
    }

    // Defaults to true. setChatStatus writes the same file and key.
    public static boolean isChatStatus() {
        String chatStatus = "chatStatus";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(chatStatus, getPrefsMode());
        return sharedPreferences.getBoolean(chatStatus, true);
    }

    public static void setChatStatus(boolean chatStatus) {
        String oppoSsoid = "chatStatus";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoSsoid, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putBoolean(oppoSsoid, chatStatus).apply();
    }

    // Returns "" until setProductKey stores a value in the "productKey" file.
    public static String getProductKey() {
        String productKey = "productKey";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(productKey, getPrefsMode());
        return sharedPreferences.getString(productKey, "");
    }

    public static void setProductKey(String productKey) {
        String oppoSsoid = "productKey";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(oppoSsoid, getPrefsMode());
        Editor editor = sharedPreferences.edit();
        editor.putString(oppoSsoid, productKey).apply();
    }

    // The flag is stored in "data" with a synchronous commit.
    public static void setShowBackupDialog(boolean isShow) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences spf = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putBoolean("showBackupDialog", isShow);
        editor.commit();
    }

    // Returns the commit() result, so a failed disk write reports false.
    public static boolean setNickname(String nickname) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences spf = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        return editor.putString("nickname", nickname).commit();
    }

    // Falls back to a fixed display string, not "", when no nickname is stored.
    public static String getNickname() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences spf = context.getSharedPreferences("data", getPrefsMode());
        return spf.getString("nickname", "陌生人");
    }

    // The time is stored as a long in "data" with commit.
    public static void setSyncTime(long time) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences spf = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = spf.edit();
        editor.putLong("syncTime", time).commit();
    }

    // Stores the location switch in "data" with a synchronous commit.
    public static void setWzLocationOpen(boolean isOpen) {
        SharedPreferences spf = getAppContext().getSharedPreferences("data", getPrefsMode());
        spf.edit().putBoolean("wzlocation_open", isOpen).commit();
    }

    // The channel is kept in its own "channel" file, separate from channelId and currentChannel.
    public static void setChannel(String channel) {
        SharedPreferences channelSp = getAppContext().getSharedPreferences("channel", getPrefsMode());
        channelSp.edit().putString("channel", channel).apply();
    }

    public static String getChannel() {
        SharedPreferences channelSp = getAppContext().getSharedPreferences("channel", getPrefsMode());
        return channelSp.getString("channel", "");
    }

    // Kept in the "channelId" file, so it is read and cleared independently of setChannel.
    public static void setChannelId(String channelId) {
        SharedPreferences channelSp = getAppContext().getSharedPreferences("channelId", getPrefsMode());
        channelSp.edit().putString("channelId", channelId).apply();
    }

    public static String getChannelId() {
        SharedPreferences channelSp = getAppContext().getSharedPreferences("channelId", getPrefsMode());
        return channelSp.getString("channelId", "");
    }

    // Stores the welfare switch in "data". isShowLiveWelfare defaults to false.
    public static void setShowLiveWelfare(Context context, boolean isShop) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("show_live_welfare", isShop).commit();
    }

    public static boolean isShowLiveWelfare(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getBoolean("show_live_welfare", false);
    }

    // Both values are stored in "data" with commit. No getters appear in this class.
    public static void setChatWelfareTime(Context context, int time) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putInt("chat_welfare_time", time).commit();
    }

    public static void setAskDotCount(Context context, int count) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putInt("ask_dot_count", count).commit();
    }

    // The version code is prefixed to both the file name and the key, so code 120 uses
    // "120isShowSuggest". Each new version starts from the default of true.
    public static void setShowSuggest(boolean time) {
        String isSuggest = AppConfigUtils.getVersionCode(MyApplication.getInstance()) + "isShowSuggest";
        SharedPreferences spref = getAppContext().getSharedPreferences(isSuggest, getPrefsMode());
        Editor editor = spref.edit();
        editor.putBoolean(isSuggest, time);
        editor.apply();
    }

    public static boolean isShowSuggest() {
        String isSuggest = AppConfigUtils.getVersionCode(MyApplication.getInstance()) + "isShowSuggest";
        SharedPreferences spref = getAppContext().getSharedPreferences(isSuggest, getPrefsMode());
        return spref.getBoolean(isSuggest, true);
    }

    // Version-scoped like setShowSuggest: after an upgrade, getSuggestTime returns 0 until set
    // again.
    public static void setSuggestTime(long time) {
        String suggestTime = AppConfigUtils.getVersionCode(MyApplication.getInstance()) + "suggestCurrentTimeMillis";
        SharedPreferences spref = getAppContext().getSharedPreferences(suggestTime, getPrefsMode());
        Editor editor = spref.edit();
        editor.putLong(suggestTime, time);
        editor.apply();
    }

    public static long getSuggestTime() {
        String suggestTime = AppConfigUtils.getVersionCode(MyApplication.getInstance()) + "suggestCurrentTimeMillis";
        SharedPreferences spref = getAppContext().getSharedPreferences(suggestTime, getPrefsMode());
        return spref.getLong(suggestTime, 0);
    }

    // The splash marks in "data": the splash flow started, the app opened, and the launch action
    // consumed.
    public static void setSplashStarted(boolean started) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("splashStarted", started).apply();
    }

    public static void setAppOpened(boolean opened) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("appOpened", opened).apply();
    }

    // Removes the stored launch action from "data" with a synchronous commit.
    public static void clearLaunchAction(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().remove("launchAction").commit();
    }

    // Stored with commit. isLaunchActionHandled defaults to false.
    public static void setLaunchActionHandled(Context context, boolean handled) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("launchActionHandled", handled).commit();
    }

    public static boolean isLaunchActionHandled(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getBoolean("launchActionHandled", false);
    }

    // The extra string is written to "data" with apply(). No reader appears in this class.
    public static void setAlertExtra(String extra) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putString("alert_extra", extra).apply();
    }

    // The upgrade state is kept per version code, so each upgrade counts as a first run once until
    // a state is stored for the new version.
    public static boolean isFirstRunAfterUpgrade() {
        Context context = getAppContext();
        String key = "upgrade_state_" + AppConfigUtils.getVersionCode(context);
        // For example, with stored version 120, running 121 and no "upgrade_state_121" key, this
        // returns true, and after setUpgradeState it returns false. With no stored version,
        // isVersionOutdated is false, so this is false.
        return isVersionOutdated(context) && !context.getSharedPreferences("mySetting", getPrefsMode()).contains(key);
    }

    public static void setUpgradeState(String state) {
        Context context = getAppContext();
        // The key uses the running version code, matching what isFirstRunAfterUpgrade checks.
        context.getSharedPreferences("mySetting", getPrefsMode()).edit()
                .putString("upgrade_state_" + AppConfigUtils.getVersionCode(context), state).commit();
    }

    // Defaults to false when the key is missing.
    public static boolean hasPendingAction() {
        return getAppContext().getSharedPreferences("data", getPrefsMode()).getBoolean("hasPendingAction", false);
    }

    public static void setHasPendingAction(boolean pending) {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().putBoolean("hasPendingAction", pending).commit();
    }

    // Removing the key makes hasPendingAction fall back to false, the same visible result as
    // setHasPendingAction(false).
    public static void clearPendingActionData() {
        getAppContext().getSharedPreferences("data", getPrefsMode()).edit().remove("hasPendingAction").commit();
    }

    // The time is kept in its own "splashTime" file under "lastShowSplash".
    public static void setLastSplashTime(Context context, long time) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("splashTime", getPrefsMode()).edit().putLong("lastShowSplash", time).commit();
    }

    // Returns "" until setShoppingMaster stores a value in "shoppingcar".
    public static String getShoppingMaster() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences shoppingcar = context.getSharedPreferences("shoppingcar", getPrefsMode());
        return shoppingcar.getString("master", "");
    }

    public static void setShoppingMaster(String master) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences shoppingcar = context.getSharedPreferences("shoppingcar", getPrefsMode());
        Editor editor = shoppingcar.edit();
        editor.putString("master", master).commit();
    }

    // Stores an empty "market" string rather than removing the key, so the key stays present in
    // "shoppingcar".
    public static void clearMarket() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences shoppingcar = context.getSharedPreferences("shoppingcar", getPrefsMode());
        Editor editor = shoppingcar.edit();
        editor.putString("market", "").commit();
    }

    // Empties the whole "MARKET_MARK" file with a synchronous commit.
    public static void clearMarkMark() {
        SharedPreferences spf1 = getAppContext().getSharedPreferences("MARKET_MARK", getPrefsMode());
        Editor editor = spf1.edit();
        editor.clear();
        editor.commit();
    }

    // Defaults to true until setSubscriptionTarot stores false in "mySetting".
    public static boolean isSubscriptionTarot(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        return spref.getBoolean("subscription_tarot", true);
    }

    public static void setSubscriptionTarot(Context context, boolean isSubscribed) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        spref.edit().putBoolean("subscription_tarot", isSubscribed).commit();
    }

    // Stores the id in "data", separate from the JSON saved by saveSplashRecommendDay.
    public static void setSplashRecommendId(Context context, String id) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit()
                .putString("splash_recommend_id", id).commit();
    }

    // The status string is stored in its own file with apply().
    public static void setAstroStatus(String astroStatus) {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("astroStatus", getPrefsMode());
        Editor editor = spref.edit();
        editor.putString("astroStatus", astroStatus);
        editor.apply();
    }

    // Stored separately from the profile picture in "UserMsg", so savePicture does not change it.
    public static String getUserAvatar() {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("userAvatar", getPrefsMode());
        return spref.getString("userAvatar", "");
    }

    public static void setUserAvatar(String avatar) {
        Context context = getAppContext();
        SharedPreferences spref = context.getSharedPreferences("userAvatar", getPrefsMode());
        Editor editor = spref.edit();
        editor.putString("userAvatar", avatar);
        editor.apply();
    }

    // Returns a boxed Long that is 0 when unset. setLastTarotMsgTime unboxes its argument, so
    // passing null there throws.
    public static Long getLastTarotMsgTime() {
        SharedPreferences currentChannels = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        return currentChannels.getLong("lasttarotmsgtime", 0);
    }

    // Falls back to a fixed greeting string when no message is stored.
    public static String getLastTarotMsg() {
        SharedPreferences currentChannels = MyApplication.getInstance().getApplicationContext().getSharedPreferences("data", getPrefsMode());
        return currentChannels.getString("lasttarotmsg", "遇到问题可以直接找我聊");
    }

    public static String getTarotSignRemind() {
        SharedPreferences currentChannels = getAppContext().getSharedPreferences("data", getPrefsMode());
        return currentChannels.getString("tarotSignRemind", "");
    }

    public static void setTarotSignRemind(String remind) {
        SharedPreferences currentChannels = getAppContext().getSharedPreferences("data", getPrefsMode());
        Editor editor = currentChannels.edit();
        editor.putString("tarotSignRemind", remind).commit();
    }

    // Removes both the message and its time with two separate apply() calls. Afterwards
    // getLastTarotMsg returns the default text and getLastTarotMsgTime returns 0.
    public static void clearLastTarotMsg() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences currentChannels = context.getSharedPreferences("data", getPrefsMode());
        currentChannels.edit().remove("lasttarotmsg").apply();
        currentChannels = context.getSharedPreferences("data", getPrefsMode());
        currentChannels.edit().remove("lasttarotmsgtime").apply();
    }

    public static void setLastTarotMsgTime(Long time) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences currentChannels = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = currentChannels.edit();
        editor.putLong("lasttarotmsgtime", time);
        editor.apply();
    }

    public static void setLastTarotMsg(String msg) {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences currentChannels = context.getSharedPreferences("data", getPrefsMode());
        Editor editor = currentChannels.edit();
        editor.putString("lasttarotmsg", msg);
        editor.apply();
    }

    // The id is stored in the "passwordStatus" file under "MainTopActionID", with a synchronous
    // commit.
    public static void setMainTopActionId(Context context, int id) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("passwordStatus", getPrefsMode()).edit()
                .putInt("MainTopActionID", id).commit();
    }

    // Returns every entry in "mainAction", cast to a String map. saveMainActions is the only
    // writer here and stores only strings, so the values are strings.
    public static HashMap<String, String> getMainActions() {
        Context context = MyApplication.getInstance().getApplicationContext();
        SharedPreferences currentChannels = context.getSharedPreferences("mainAction", getPrefsMode());
        return (HashMap<String, String>) currentChannels.getAll();
    }

    // Null or empty maps are ignored. Entries are merged into the file, so keys absent from the
    // map stay. Each entry is committed separately, so a failure partway keeps the earlier ones.
    public static void saveMainActions(HashMap<String, String> actions) {
        if (actions == null || actions.size() == 0) {
            return;
        }
        Context context = MyApplication.getInstance().getApplicationContext();
        for (String key : actions.keySet()) {
            String value = actions.get(key);
            context.getSharedPreferences("mainAction", getPrefsMode())
                    .edit().putString(key, value).commit();
        }
    }

    public static void saveWeixinPhotoUrl(Context context, String pictureName, String pictureUrl) {

        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        // Uses MODE_PRIVATE directly instead of getPrefsMode, so this file is opened without the
        // multi-process flag.
        context.getSharedPreferences("weixinPhotoUrl", Context.MODE_PRIVATE).edit()
                .putString(pictureName, pictureUrl).commit();
    }

    // Only a stored int of 1 counts as shown. Absent, 0, or any other value returns false.
    public static boolean isGiftShow() {
        String isGiftShow = "isGiftShow";
        SharedPreferences sharedPreferences = getAppContext().getSharedPreferences(isGiftShow, getPrefsMode());
        return 1 == sharedPreferences.getInt(isGiftShow, 0);
    }

    // Stores the flag in "data" with commit. isRubbishHasCall defaults to false.
    public static void setRubbishHasCall(Context context, boolean isCall) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        context.getSharedPreferences("data", getPrefsMode()).edit().putBoolean("rubbishhascall", isCall).commit();
    }

    public static boolean isRubbishHasCall(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        return context.getSharedPreferences("data", getPrefsMode()).getBoolean("rubbishhascall", false);
    }

    // Push is treated as on unless "mySetting" stores false for "push".
    public static boolean isPushEnabled(Context context) {
        if (null == context) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        SharedPreferences spref = context.getSharedPreferences("mySetting", getPrefsMode());
        return spref.getBoolean("push", true);
    }
}
