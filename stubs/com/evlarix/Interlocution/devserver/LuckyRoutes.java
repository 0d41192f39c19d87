// Replacement server (see DevServer): the lucky-coin sign-in and its hints. Called from
// DevServer.route under its lock; state lives in memory here.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LuckyRoutes {
    private LuckyRoutes() {
    }

    // The day each user (by uid) last signed in for lucky coins.
    private static final Map<Integer, LocalDate> signed = new HashMap<>();

    // Lucky coins a sign-in gives, and an invite.
    static final int SIGN_COINS = 5, INVITE_COINS = 10;
    // The friends each user (by uid) invited: {"nickname", "avatar", "rtime", "status"}.
    private static final Map<Integer, List<JsonObject>> invites = new HashMap<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET foc/hint":
                return hint(DevServer.user(auth));
            case "POST foc/sign":
                return sign(DevServer.user(auth));
            case "GET foc/sign/info":
                return signInfo(DevServer.user(auth));
            case "GET foc/invites":
                return invites(DevServer.user(auth));
            case "POST wish/persons":
                return remotePersons(DevServer.user(auth), DevServer.json(body));
            case "POST hongbao/send":
                return sendHongbao(DevServer.user(auth), DevServer.json(body));
            case "POST wish/reserve":
                return reserveWishes(DevServer.user(auth), DevServer.json(body));
            default:
                return null;
        }
    }

    /** The lucky-coin page: its texts, the invite link and the action grid (the wallet, and the exchange not yet open). */
    private static JsonObject hint(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("title", "区块链福币");
        o.addProperty("sign_title", "每日签到");
        o.addProperty("sign_sub_title", "每天签到得 " + SIGN_COINS + " 福币");
        o.addProperty("sign_image_url", "");
        o.addProperty("invite_image_url", "");
        o.addProperty("invite_url", DevServer.url() + "foc/invite?uid=" + u.uid);
        o.addProperty("rule_url", DevServer.url() + "foc/rule");
        o.addProperty("bg_url", "");
        o.addProperty("logo_url", "");
        JsonArray actions = new JsonArray();
        String[][] rows = {{"福币钱包", "", "请在福币页上方查看钱包"}, {"福币兑换", "", ""}};
        for (String[] r : rows) {
            JsonObject a = new JsonObject();
            a.addProperty("name", r[0]);
            a.addProperty("icon_url", "");
            a.addProperty("link", r[1]);
            a.addProperty("tip", r[2]);
            actions.add(a);
        }
        o.add("actions", actions);
        return o;
    }

    /** Today's sign-in: SIGN_COINS lucky coins once a day; "status" "0" when given, "1" when already signed. */
    private static JsonObject sign(DevServer.User u) {
        JsonObject o = new JsonObject();
        if (signedToday(u.uid)) {
            o.addProperty("status", "1");
            o.addProperty("message", "今天已经签到过了");
            return o;
        }
        signed.put(u.uid, LocalDate.now());
        PayRoutes.coins.merge(u.uid, SIGN_COINS, Integer::sum);
        o.addProperty("status", "0");
        o.addProperty("message", "签到成功");
        return o;
    }

    /** What today's sign-in gave, in the sign dialog's three parts and its rule. */
    private static JsonObject signInfo(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("str1", signedToday(u.uid) ? "签到成功，获得" : "今天还未签到，签到可得");
        o.addProperty("str2", SIGN_COINS + " 福币");
        o.addProperty("str3", "，现有 " + PayRoutes.coins.getOrDefault(u.uid, 0) + " 福币");
        o.addProperty("str4", "每天可签到一次");
        return o;
    }

    /** The friends the user invited, how many, and the coins they gave (INVITE_COINS each finished invite). */
    private static JsonObject invites(DevServer.User u) {
        List<JsonObject> all = invites.getOrDefault(u.uid, new ArrayList<>());
        JsonArray list = new JsonArray();
        int done = 0;
        for (JsonObject i : all) {
            list.add(i);
            if (i.get("status").getAsInt() == 2) done++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("invite_num", all.size());
        o.addProperty("invite_coin", done * INVITE_COINS);
        o.add("list", list);
        return o;
    }

    // The server's ids of each user's persons (by uid: local id -> remote id), and the persons
    // (remote ids) each user reserved a birthday wish for.
    private static final Map<Integer, Map<String, String>> remoteIds = new HashMap<>();
    private static final Map<Integer, java.util.Set<String>> wishes = new HashMap<>();

    /** The server's id of each local id given (a new one for a person the server hasn't seen). */
    private static JsonObject remotePersons(DevServer.User u, JsonObject body) {
        Map<String, String> ids = remoteIds.computeIfAbsent(u.uid, k -> new HashMap<>());
        JsonArray out = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("ids")) {
            String local = e.getAsString();
            JsonObject p = new JsonObject();
            p.addProperty("id", local);
            p.addProperty("remote_id", ids.computeIfAbsent(local, k -> "p" + u.uid + "-" + (ids.size() + 1)));
            out.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("persons", out);
        return o;
    }

    /** Keeps a birthday wish for each named person; answers how many the user has reserved. */
    private static JsonObject reserveWishes(DevServer.User u, JsonObject body) {
        java.util.Set<String> mine = wishes.computeIfAbsent(u.uid, k -> new java.util.TreeSet<>());
        for (JsonElement e : body.getAsJsonArray("names")) mine.add(e.getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("count", mine.size());
        return o;
    }

    /** The persons (the server's ids) the user reserved birthday wishes for. */
    public static java.util.Set<String> wishes(String uid) {
        synchronized (DevServer.class) {
            return new java.util.TreeSet<>(wishes.getOrDefault(Integer.parseInt(uid), new java.util.TreeSet<>()));
        }
    }

    // The birthday red packets each user (by uid) sent: tickets "hb-<friend uid>".
    private static final Map<Integer, java.util.Set<String>> hongbao = new HashMap<>();

    /**
     * Sends a red packet for each ticket (a friend's birthday); the first send also offers up to
     * three more friends (other users the sender hasn't sent one to) as "items".
     */
    private static JsonObject sendHongbao(DevServer.User u, JsonObject body) {
        java.util.Set<String> sent = hongbao.computeIfAbsent(u.uid, k -> new java.util.TreeSet<>());
        for (JsonElement e : body.getAsJsonArray("tickets")) {
            String t = e.getAsString();
            DevServer.User friend = t.startsWith("hb-") ? DevServer.users.get(Integer.parseInt(t.substring(3))) : null;
            if (friend == null || friend == u) throw new DevServer.Failure(404, "红包已失效");
            sent.add(t);
        }
        JsonArray items = new JsonArray();
        if (body.get("first").getAsInt() == 1) {
            for (DevServer.User x : DevServer.users.values()) {
                if (items.size() == 3) break;
                if (x == u || sent.contains("hb-" + x.uid)) continue;
                JsonObject i = new JsonObject();
                i.addProperty("ticket", "hb-" + x.uid);
                i.addProperty("nickname", x.nickname.isEmpty() ? "用户" + x.uid : x.nickname);
                i.addProperty("avatar", x.avatar);
                items.add(i);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.add("items", items);
        return o;
    }

    /** The red packets the user sent (tickets "hb-<friend uid>"). */
    public static java.util.Set<String> hongbaoSent(String uid) {
        synchronized (DevServer.class) {
            return new java.util.TreeSet<>(hongbao.getOrDefault(Integer.parseInt(uid), new java.util.TreeSet<>()));
        }
    }

    /** A friend who signed up through the user's invite link (status 2, finished): the user gets INVITE_COINS. */
    public static void invited(String uid, String nickname) {
        synchronized (DevServer.class) {
            JsonObject i = new JsonObject();
            i.addProperty("nickname", nickname);
            i.addProperty("avatar", "");
            i.addProperty("rtime", LocalDate.now().toString());
            i.addProperty("status", 2);
            invites.computeIfAbsent(Integer.parseInt(uid), k -> new ArrayList<>()).add(i);
            PayRoutes.coins.merge(Integer.parseInt(uid), INVITE_COINS, Integer::sum);
        }
    }

    static boolean signedToday(int uid) {
        return LocalDate.now().equals(signed.get(uid));
    }
}
