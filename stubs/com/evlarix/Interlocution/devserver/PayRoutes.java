// Replacement server (see DevServer): the wallet's records. Called from DevServer.route under its
// lock; state lives in memory here. Nothing is credited by the app's own calls: a purchase stays
// unpaid, and only a test's own call (credit) adds diamonds and a record.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PayRoutes {
    private PayRoutes() {
    }

    // The wallet records of each user (by uid), newest first.
    private static final Map<Integer, List<JsonObject>> records = new HashMap<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET store/wallet/transactions".equals(method + " " + path)) return transactions(DevServer.user(auth), q);
        return null;
    }

    /** One page of the user's records: {"records": [{"subject", "desc", "amount", "createdAt"}], "total"}. */
    private static JsonObject transactions(DevServer.User u, Map<String, String> q) {
        List<JsonObject> all = records.getOrDefault(u.uid, new ArrayList<>());
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        JsonArray out = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) out.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("records", out);
        o.addProperty("total", all.size());
        return o;
    }

    /** A paid recharge, as the pay provider would report it: adds the diamonds to the balance and a record. */
    public static void credit(String uid, String subject, int diamonds) {
        synchronized (DevServer.class) {
            DevServer.User u = DevServer.users.get(Integer.parseInt(uid));
            u.balance += diamonds;
            JsonObject r = new JsonObject();
            r.addProperty("subject", subject);
            r.addProperty("desc", "余额 " + u.balance);
            r.addProperty("amount", "+" + diamonds);
            r.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            records.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, r);
        }
    }

    /** The orders the server has made and no payment has settled. */
    public static java.util.Set<String> unpaidOrders() {
        synchronized (DevServer.class) {
            java.util.Set<String> out = new java.util.HashSet<>();
            for (Map.Entry<String, Boolean> e : DevServer.paidOrders.entrySet()) if (!e.getValue()) out.add(e.getKey());
            return out;
        }
    }

    /** The user's balance in diamonds. */
    public static int balance(String uid) {
        synchronized (DevServer.class) {
            return DevServer.users.get(Integer.parseInt(uid)).balance;
        }
    }
}
