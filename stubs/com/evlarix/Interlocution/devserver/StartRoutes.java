// Replacement-server endpoints of the older application and start screen (top-level MyApplication, SplashActivity):
// the session values the application syncs (push token, birthday count), kept per user in memory, and the start
// screen's ad, made from the seed's splash recommendation as the kind set (an action ad by default, or none).
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class StartRoutes {
    private StartRoutes() {
    }

    /** Each user's last synced session values. */
    static final Map<Integer, JsonObject> sessions = new HashMap<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET app/splash":
                return splash();
            case "POST app/session/sync":
                return sync(DevServer.user(auth), DevServer.json(body));
            default:
                return null;
        }
    }

    /** What the start screen's ad is: "action" (the seed's splash as an action ad) or "none". */
    static String splashKind = "action";

    public static void setSplashKind(String kind) {
        synchronized (DevServer.class) {
            splashKind = kind;
        }
    }

    /** The ad: the seed splash's id, its duration (s), picture and link, shown each start (show_type 0). */
    private static JsonObject splash() {
        JsonObject o = new JsonObject();
        if ("action".equals(splashKind) && DevServer.seed.has("splash")) {
            JsonObject seed = DevServer.seed.getAsJsonObject("splash");
            JsonObject action = new JsonObject();
            action.addProperty("id", seed.get("id").getAsString());
            action.addProperty("show_type", 0);
            action.addProperty("duration", seed.get("duration").getAsInt());
            action.addProperty("image_url", seed.get("img").getAsString());
            action.addProperty("link_url", seed.get("uri").getAsString());
            o.add("action", action);
        }
        return o;
    }

    /** Keeps the user's push token and birthday count; answers what is kept. */
    private static JsonObject sync(DevServer.User u, JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("push_token", f.has("push_token") ? f.get("push_token").getAsString() : "");
        o.addProperty("birth_count", f.has("birth_count") ? f.get("birth_count").getAsInt() : 0);
        sessions.put(u.uid, o);
        return o;
    }

    /** The session values user uid synced last (a test's look at the server), or null. */
    public static JsonObject session(int uid) {
        synchronized (DevServer.class) {
            return sessions.get(uid);
        }
    }
}
