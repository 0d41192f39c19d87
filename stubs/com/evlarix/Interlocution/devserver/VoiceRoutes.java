// Replacement server (see DevServer): the voice calls a diviner places to a user. Called from
// DevServer.route under its lock, before LiveRoutes (whose mic link shares the "connected" path).
// A diviner's call starts as the diviner's app would start it (ring); the end of the call is
// reported on ImRoutes' unconnected/disconnect paths (the first report of a connected call charges
// the user here, then ImRoutes records the end); an ended call (of either side) can be rated.
// Answers null for other paths and channels.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class VoiceRoutes {
    private VoiceRoutes() {
    }

    /** A call between a diviner and a user (either side placed it), at the diviner's price in diamonds per minute. */
    private static final class Call {
        final String diviner;
        final int user;
        final int pricePerMinute;
        boolean connected;
        // When both sides joined (ms), and whether the call's minutes were charged.
        long connectedAt;
        boolean charged;

        Call(String diviner, int user, int pricePerMinute) {
            this.diviner = diviner;
            this.user = user;
            this.pricePerMinute = pricePerMinute;
        }
    }

    private static final Map<String, Call> calls = new HashMap<>();
    private static int nextChannel = 1;

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        String[] p = path.split("/");
        if ("POST".equals(method) && p.length == 4 && "ask".equals(p[0]) && "chat".equals(p[1]) && "mark".equals(p[3])) return mark(DevServer.user(auth), p[2], DevServer.json(body));
        if (p.length < 4 || !"ask".equals(p[0]) || !"chat".equals(p[1])) return null;
        Call call = calls.get(p[2]);
        if (call == null && ImRoutes.divinerOf(p[2]) != null) {
            // a call the user placed (ImRoutes' ask/chat/connect): the user pays the diviner's price
            String diviner = ImRoutes.divinerOf(p[2]);
            call = new Call(diviner, DevServer.user(auth).uid, pricePerMinute(diviner));
            calls.put(p[2], call);
        }
        if (call == null) return null;
        if ("POST".equals(method) && p.length == 4 && "connected".equals(p[3])) return connected(DevServer.user(auth), p[2], call);
        if ("GET".equals(method) && p.length == 5 && "balance".equals(p[3]) && "status".equals(p[4])) return balance(DevServer.user(auth), call);
        if ("POST".equals(method) && p.length == 4 && ("disconnect".equals(p[3]) || "unconnected".equals(p[3]))) charge(call);
        return null;
    }

    /**
     * The end of a connected call, first reported: each minute begun is charged, the user's free
     * minutes first, then the call's price in diamonds from the wallet (as much as it holds).
     */
    private static void charge(Call call) {
        if (!call.connected || call.charged) return;
        call.charged = true;
        DevServer.User u = DevServer.users.get(call.user);
        int minutes = (int) Math.max(1, (System.currentTimeMillis() - call.connectedAt + 59_999) / 60_000);
        int free = Math.min(u.freeMinutes, minutes);
        u.freeMinutes -= free;
        int diamonds = Math.min(u.balance, (minutes - free) * call.pricePerMinute);
        if (diamonds > 0) PayRoutes.spend(u, "语音通话", diamonds);
    }

    /** The call of that channel began this many seconds ago (a test's setup of a call that went on that long). */
    public static void connectedFor(String channel, int seconds) {
        synchronized (DevServer.class) {
            calls.get(channel).connectedAt = System.currentTimeMillis() - seconds * 1000L;
        }
    }

    /** The ratings of ended calls, by channel: {"uid", "star", "content", "tags"}. */
    private static final Map<String, JsonObject> ratings = new HashMap<>();

    /** The rating given to the call of that channel, or null. */
    public static JsonObject rating(String channel) {
        synchronized (DevServer.class) {
            return ratings.get(channel);
        }
    }

    /**
     * A rating of a call, once the call has ended (its end was reported); the last one counts, and
     * keeps the user's impression when it gives none. Answers {"status": "0"}; a bare star rating
     * (the rating screen's, before its impression step) also gets "data": the impression the user had
     * written of this call ("" when none). A rating that carries its content (the older screen's,
     * whose client reads a "data" string as encrypted) gets none.
     */
    private static JsonObject mark(DevServer.User u, String channel, JsonObject body) {
        if (ImRoutes.endCode(channel) == null) throw new DevServer.Failure(400, "通话未结束");
        JsonObject earlier = ratings.get(channel);
        String impression = earlier != null && earlier.get("uid").getAsInt() == u.uid ? earlier.get("content").getAsString() : "";
        JsonObject r = new JsonObject();
        r.addProperty("uid", u.uid);
        r.addProperty("star", body.has("star") ? body.get("star").getAsInt() : 0);
        r.addProperty("content", body.has("content") ? body.get("content").getAsString() : impression);
        r.add("tags", body.has("tags") ? body.get("tags") : new JsonArray());
        ratings.put(channel, r);
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        if (!body.has("content")) o.addProperty("data", impression);
        return o;
    }

    /** A diviner calls a user (as the diviner's app would open the call): the channel of the call. */
    public static String ring(String divinerUid, int userUid) {
        synchronized (DevServer.class) {
            String channel = "ring" + (nextChannel++);
            calls.put(channel, new Call(divinerUid, userUid, pricePerMinute(divinerUid)));
            return channel;
        }
    }

    /** A diviner's price of a call minute, in diamonds: their cheapest service. */
    private static int pricePerMinute(String divinerUid) {
        int lowest = Integer.MAX_VALUE;
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("uid").getAsString().equals(divinerUid)) continue;
            for (JsonElement sv : d.getAsJsonArray("services")) lowest = Math.min(lowest, sv.getAsJsonObject().get("price").getAsInt());
        }
        if (lowest == Integer.MAX_VALUE) throw new DevServer.Failure(404, "用户不存在");
        return lowest;
    }

    /** The link the chat's call button opens (AppUtils.routeUri "voiceaccompany"): the diviner, as the call screen reads its intent JSON. */
    public static String callUri(JsonObject diviner) {
        JsonObject intent = new JsonObject();
        intent.addProperty("uid", diviner.get("uid").getAsString());
        intent.addProperty("name", diviner.get("nickname").getAsString());
        intent.addProperty("avatar", diviner.get("avatar").getAsString());
        intent.addProperty("unitprice", pricePerMinute(diviner.get("uid").getAsString()) * 100);
        intent.addProperty("r", "chat");
        return "interlocution://voiceaccompany?intent=" + java.net.URLEncoder.encode(intent.toString(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The RTC token of one side of a call. */
    public static String token(String channel, String uid) {
        return "rtc." + channel + "." + uid;
    }

    /** Whether both sides of the call have joined (the app reported "connected"). */
    public static boolean connected(String channel) {
        synchronized (DevServer.class) {
            Call c = calls.get(channel);
            return c != null && c.connected;
        }
    }

    /** Both sides joined: status 0, or -1 when the call was already ended or is not the user's. */
    private static JsonObject connected(DevServer.User u, String channel, Call call) {
        JsonObject o = new JsonObject();
        if (call.user != u.uid || ImRoutes.endCode(channel) != null) {
            o.addProperty("status", -1);
            o.addProperty("msg", "通话已结束");
            return o;
        }
        if (!call.connected) call.connectedAt = System.currentTimeMillis();
        call.connected = true;
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        return o;
    }

    /**
     * The seconds the user's free minutes and diamonds pay for at the call's price; status 1 under
     * one minute, 2 under three, else 0.
     */
    private static JsonObject balance(DevServer.User u, Call call) {
        int seconds = u.freeMinutes * 60 + u.balance * 60 / call.pricePerMinute;
        JsonObject o = new JsonObject();
        o.addProperty("time", seconds);
        o.addProperty("status", seconds <= 60 ? 1 : seconds <= 180 ? 2 : 0);
        o.addProperty("msg", seconds <= 180 ? "余额不足" + (seconds <= 60 ? 1 : 3) + "分钟" : "");
        o.add("recharge_config", new JsonArray());
        return o;
    }
}
