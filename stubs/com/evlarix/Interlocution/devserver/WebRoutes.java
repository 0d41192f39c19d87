// Replacement server (see DevServer): the endpoints of the older web screens. Called from
// DevServer.route under its lock.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class WebRoutes {
    private WebRoutes() {
    }

    // The recommended apps, in the order the list shows them.
    private static final List<JsonObject> apps = new ArrayList<>();

    /** Adds an app to the recommended list (id, name, intro, package); the icon and the download are served under /files. */
    public static void addApp(long id, String name, String intro, String pkg) {
        synchronized (DevServer.class) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", name);
            o.addProperty("intro", intro);
            o.addProperty("package", pkg);
            o.addProperty("icon", "files/app" + id + ".png");
            o.addProperty("url", "files/app" + id + ".apk");
            apps.add(o);
        }
    }

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET app/recommend":
                return recommendApps(q.get("page"), q.get("limit"));
            case "GET web/auth":
                return authInfo(q.get("key"), q.get("host"));
            case "GET web/token_login":
                return tokenLogin(DevServer.user(auth), q.get("uid"));
            case "POST web/notice_switch":
                return noticeSwitch(DevServer.user(auth), body);
            case "GET web/center":
                return center(q.get("uid") == null || q.get("uid").isEmpty() ? DevServer.user(auth) : DevServer.userById(q.get("uid")), DevServer.user(auth));
            case "GET fortune/today":
                return fortune(DevServer.intOf(q.get("year"), 0), DevServer.intOf(q.get("month"), 0), DevServer.intOf(q.get("day"), 0), java.time.LocalDate.now());
            default:
                return null;
        }
    }

    /** Page `page` (from 0) of `limit` apps: {"apps": [...]}, empty past the end. */
    private static JsonObject recommendApps(String page, String limit) {
        int p = page == null ? 0 : Integer.parseInt(page);
        int n = limit == null ? 20 : Integer.parseInt(limit);
        JsonArray list = new JsonArray();
        for (int i = p * n; i < Math.min(apps.size(), (p + 1) * n); i++) list.add(apps.get(i));
        JsonObject o = new JsonObject();
        o.add("apps", list);
        return o;
    }

    // The bridge actions each page key may call, by key: the host it is given for and its actions.
    private static final Map<String, String> keyHosts = new java.util.HashMap<>();
    private static final Map<String, JsonArray> keyActions = new java.util.HashMap<>();
    // Each user's notice switches as the app last sent them.
    private static final Map<Integer, JsonObject> noticeSwitches = new java.util.HashMap<>();

    /** Gives a page key on a host the right to call this bridge action (confirm: the user confirms it first, with this message). */
    public static void grant(String key, String host, String action, boolean confirm, String confirmMsg) {
        synchronized (DevServer.class) {
            keyHosts.put(key, host);
            JsonObject item = new JsonObject();
            item.addProperty("action", action);
            item.addProperty("confirm", confirm ? 1 : 0);
            item.addProperty("confirm_msg", confirmMsg);
            keyActions.computeIfAbsent(key, k -> new JsonArray()).add(item);
        }
    }

    /** The notice switches the user last sent, null before any. */
    public static JsonObject noticeSwitches(int uid) {
        synchronized (DevServer.class) {
            return noticeSwitches.get(uid);
        }
    }

    /** {"expire_time": an hour from now, "items": the key's actions}; no actions for a key given for another host. */
    private static JsonObject authInfo(String key, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("expire_time", System.currentTimeMillis() / 1000 + 3600);
        boolean granted = key != null && host != null && host.equals(keyHosts.get(key));
        o.add("items", granted ? keyActions.get(key).deepCopy() : new JsonArray());
        return o;
    }

    /** A page's token sign-in: the token's user, who must be the uid the page named. */
    private static JsonObject tokenLogin(DevServer.User u, String uid) {
        if (!String.valueOf(u.uid).equals(uid)) throw new DevServer.Failure(406, "您的登录信息已失效，请重新登录");
        return DevServer.loginAnswer(u, false);
    }

    private static JsonObject noticeSwitch(DevServer.User u, String body) {
        JsonObject req = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        noticeSwitches.put(u.uid, req);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The sign of a birth month and day. */
    static String constellation(int month, int day) {
        if (month < 1 || month > 12) return "";
        return day < SIGN_STARTS[month - 1] ? SIGNS[month - 1] : SIGNS[month % 12];
    }

    /** The "me" tab's head of the signed-in user: nickname, avatar, label (the profession) and sign. */
    /** The head of u's page as me sees it: whether me follows u under "is_follow". */
    private static JsonObject center(DevServer.User u, DevServer.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("is_follow", me.following.contains(u.uid) ? 1 : 0);
        o.addProperty("nickname", u.nickname);
        o.addProperty("avatar", u.avatar);
        o.addProperty("label", u.profession);
        o.addProperty("constellation", constellation(u.birthM, u.birthD));
        return o;
    }

    private static final String[] DOINGS = {"出行", "签约", "学习", "会友", "理财", "运动"};

    /** The day's fortune of a birth date: four scores from 60 to 100 drawn from the date and the day, the highest of them, what suits and what not. */
    public static JsonObject fortune(int year, int month, int day, java.time.LocalDate today) {
        if (year <= 0 || month <= 0 || day <= 0) throw new DevServer.Failure(400, "生日不完整");
        long seed = (year * 372L + month * 31L + day) * 31 + today.toEpochDay();
        int[] scores = new int[4];
        int max = 0;
        for (int i = 0; i < 4; i++) {
            scores[i] = 60 + (int) Math.floorMod(seed * (i + 7) + i * 13, 41);
            max = Math.max(max, scores[i]);
        }
        JsonObject o = new JsonObject();
        o.addProperty("max_score", max);
        o.addProperty("score", scores[0]);
        o.addProperty("love_score", scores[1]);
        o.addProperty("career_score", scores[2]);
        o.addProperty("wealth_score", scores[3]);
        o.addProperty("suitable", DOINGS[(int) Math.floorMod(seed, DOINGS.length)]);
        o.addProperty("avoid", DOINGS[(int) Math.floorMod(seed + 3, DOINGS.length)]);
        o.addProperty("uri", DevServer.url() + "pages/fortune?date=" + today);
        return o;
    }
}
