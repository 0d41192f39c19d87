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
}
