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
}
