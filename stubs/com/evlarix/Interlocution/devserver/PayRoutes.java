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
        String key = method + " " + path;
        if ("GET store/wallet/transactions".equals(key)) return transactions(DevServer.user(auth), q);
        if (method.equals("GET") && path.matches("payment/rechargeNote/-?\\d+")) return rechargeNote(DevServer.user(auth), Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
        if ("GET store/pay/channels".equals(key)) return payChannels(DevServer.user(auth), q.get("orderId"));
        if ("POST store/pay/balance".equals(key)) return payByBalance(DevServer.user(auth), DevServer.json(body));
        if ("GET store/wallet/codes".equals(key)) return page(codes, DevServer.user(auth), q, "items");
        if ("GET foc/wallet".equals(key)) return focWallet(DevServer.user(auth));
        if ("GET foc/trades".equals(key)) return page(trades, DevServer.user(auth), q, "records");
        if ("POST foc/transfer".equals(key)) return transfer(DevServer.user(auth), DevServer.json(body));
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

    // --- recharge note, withdrawal codes, lucky coin -------------------------------------------

    // Withdrawal codes and lucky-coin transfers of each user (by uid), newest first; lucky coins held.
    private static final Map<Integer, List<JsonObject>> codes = new HashMap<>();
    private static final Map<Integer, List<JsonObject>> trades = new HashMap<>();
    static final Map<Integer, Integer> coins = new HashMap<>();

    /** The recharge note of a pay type: {"note"}, naming the pay method and the user's balance. */
    private static JsonObject rechargeNote(DevServer.User u, int payType) {
        String name = payType == 12 ? "Alipay" : payType == 9 ? "WeChat" : null;
        JsonObject o = new JsonObject();
        o.addProperty("note", (name == null ? "" : "使用" + name + "支付，") + "钻石到账后计入钱包余额（当前 " + u.balance + " 钻石），不可提现。");
        return o;
    }

    /** One page (page from 0, limit) of the user's list, under the given key. */
    private static JsonObject page(Map<Integer, List<JsonObject>> lists, DevServer.User u, Map<String, String> q, String key) {
        List<JsonObject> all = lists.getOrDefault(u.uid, new ArrayList<>());
        int page = Integer.parseInt(q.getOrDefault("page", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        JsonArray out = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) out.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add(key, out);
        return o;
    }

    /** The wallet address of a user's lucky coins. */
    static String address(int uid) {
        return "FOC" + Integer.toHexString(uid * 7919 + 0x10000).toUpperCase(Locale.US);
    }

    private static JsonObject focWallet(DevServer.User u) {
        JsonObject o = new JsonObject();
        int n = coins.getOrDefault(u.uid, 0);
        o.addProperty("balance", String.valueOf(n));
        o.addProperty("coin", String.valueOf(n));
        o.addProperty("address", address(u.uid));
        o.addProperty("sign_status", LuckyRoutes.signedToday(u.uid) ? 1 : 0);
        return o;
    }

    /** Moves lucky coins to the wallet at "address": both sides get a record; the sender must hold them. */
    private static JsonObject transfer(DevServer.User u, JsonObject body) {
        DevServer.User to = null;
        for (DevServer.User x : DevServer.users.values()) if (address(x.uid).equals(body.get("address").getAsString())) to = x;
        if (to == null || to == u) throw new DevServer.Failure(404, "钱包地址不存在");
        int value;
        try {
            value = Integer.parseInt(body.get("value").getAsString());
        } catch (NumberFormatException e) {
            throw new DevServer.Failure(400, "金额不正确");
        }
        if (value <= 0) throw new DevServer.Failure(400, "金额不正确");
        if (coins.getOrDefault(u.uid, 0) < value) throw new DevServer.Failure(400, "福币余额不足");
        coins.merge(u.uid, -value, Integer::sum);
        coins.merge(to.uid, value, Integer::sum);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        for (int type = 1; type <= 2; type++) {
            JsonObject r = new JsonObject();
            r.addProperty("type", type);
            r.addProperty("from_address", address(u.uid));
            r.addProperty("to_address", address(to.uid));
            r.addProperty("value", String.valueOf(value));
            r.addProperty("time", time);
            trades.computeIfAbsent(type == 1 ? to.uid : u.uid, k -> new ArrayList<>()).add(0, r);
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "转账成功");
        return o;
    }

    /** A withdrawal code issued to the user (as a withdrawal of this value would issue it), usable until used. */
    public static String issueCode(String uid, double price) {
        synchronized (DevServer.class) {
            JsonObject c = new JsonObject();
            String code = "W" + Long.toString(System.nanoTime() % 100000000L, 36).toUpperCase(Locale.US);
            c.addProperty("code", code);
            c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            c.addProperty("price", price);
            c.addProperty("available", true);
            c.addProperty("action_text", "复制");
            codes.computeIfAbsent(Integer.parseInt(uid), k -> new ArrayList<>()).add(0, c);
            return code;
        }
    }

    /** The user's lucky coins and wallet address. */
    public static int coins(String uid) {
        synchronized (DevServer.class) {
            return coins.getOrDefault(Integer.parseInt(uid), 0);
        }
    }

    /** Lucky coins given to the user (as a reward the operators hand out). */
    public static void grantCoins(String uid, int n) {
        synchronized (DevServer.class) {
            coins.merge(Integer.parseInt(uid), n, Integer::sum);
        }
    }

    public static String focAddress(String uid) {
        return address(Integer.parseInt(uid));
    }

    // --- store orders ------------------------------------------------------------------------

    // Store orders by id: {uid, name, price (diamonds)}; paid state in DevServer.paidOrders.
    private static final Map<String, JsonObject> storeOrders = new HashMap<>();

    /** A store order of the user, as the shop would make it (a test's call); unpaid, its id returned. */
    public static String storeOrder(String uid, String name, int price) {
        synchronized (DevServer.class) {
            String id = "so" + (storeOrders.size() + 1) + "-" + uid;
            JsonObject o = new JsonObject();
            o.addProperty("uid", Integer.parseInt(uid));
            o.addProperty("name", name);
            o.addProperty("price", price);
            storeOrders.put(id, o);
            DevServer.paidOrders.put(id, false);
            return id;
        }
    }

    private static JsonObject storeOrderOf(DevServer.User u, String id) {
        JsonObject o = id == null ? null : storeOrders.get(id);
        if (o == null || o.get("uid").getAsInt() != u.uid) throw new DevServer.Failure(404, "订单不存在");
        if (Boolean.TRUE.equals(DevServer.paidOrders.get(id))) throw new DevServer.Failure(400, "订单已支付");
        return o;
    }

    /** The ways to pay an unpaid order: {"payItems": [{channel, title, desc, icon, balance}]}; 28 is the balance. */
    private static JsonObject payChannels(DevServer.User u, String orderId) {
        storeOrderOf(u, orderId);
        JsonArray items = new JsonArray();
        items.add(channel(12, "微信支付", "", 0));
        items.add(channel(9, "支付宝", "", 0));
        items.add(channel(28, "余额支付", "余额 " + u.balance, u.balance));
        JsonObject o = new JsonObject();
        o.add("payItems", items);
        return o;
    }

    private static JsonObject channel(int channel, String title, String desc, int balance) {
        JsonObject c = new JsonObject();
        c.addProperty("channel", channel);
        c.addProperty("title", title);
        c.addProperty("desc", desc);
        c.addProperty("icon", "");
        c.addProperty("balance", balance);
        return c;
    }

    /** Pays the order at its own price from the balance, with a record; refused when the balance is short. */
    private static JsonObject payByBalance(DevServer.User u, JsonObject body) {
        String id = body.has("orderId") ? body.get("orderId").getAsString() : null;
        JsonObject order = storeOrderOf(u, id);
        int price = order.get("price").getAsInt();
        if (u.balance < price) throw new DevServer.Failure(400, "余额不足");
        u.balance -= price;
        DevServer.paidOrders.put(id, true);
        JsonObject r = new JsonObject();
        r.addProperty("subject", order.get("name").getAsString());
        r.addProperty("desc", "余额 " + u.balance);
        r.addProperty("amount", "-" + price);
        r.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        records.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, r);
        JsonObject o = new JsonObject();
        o.addProperty("balance", u.balance);
        return o;
    }
}
