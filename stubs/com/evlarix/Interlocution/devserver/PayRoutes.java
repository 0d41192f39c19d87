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
        if ("POST ask/posts".equals(key)) return askPost(DevServer.user(auth), DevServer.json(body));
        if ("GET ask/pay/prices".equals(key)) return askPrices(q.get("type"));
        if ("GET ask/pay/methods".equals(key)) return askPayMethods(DevServer.user(auth));
        if ("GET ask/order/info".equals(key)) return askOrderInfo(DevServer.user(auth), q.get("order_id"));
        if ("POST store/wallet/password_less_check".equals(key)) return passwordLessCheck(DevServer.user(auth), DevServer.json(body));
        if ("POST store/wallet/password_less_open".equals(key)) return passwordLessOpen(DevServer.user(auth));
        if ("POST payment/wallet_value".equals(key)) return walletValuePay(DevServer.user(auth), DevServer.json(body));
        if ("POST store/wallet/ticket_pay".equals(key)) throw new DevServer.Failure(400, "免密支付暂不可用");
        if ("POST ask/coupons/rush".equals(key)) return rushCoupon(DevServer.user(auth));
        if ("GET payment/availablePayTypesV2".equals(key)) return walletPayTypes();
        if ("GET payment/diamonds_v2".equals(key)) return walletDiamonds(Integer.parseInt(q.getOrDefault("pay_type", "-1")));
        if ("POST payment/google_iap_notify".equals(key)) return iapNotify(DevServer.user(auth), DevServer.json(body));
        if ("GET qiyi/chat/idle/recommend_list".equals(key)) return idleRecommend(q);
        return null;
    }

    /**
     * Diviners to talk to after a recharge: at most num of them, those whose cheapest service the
     * diamonds just bought cover (all when diamonds is 0), as RecommendAdapter shows them.
     */
    private static JsonObject idleRecommend(Map<String, String> q) {
        int num = Integer.parseInt(q.getOrDefault("num", "2"));
        int diamonds = (int) Double.parseDouble(q.getOrDefault("diamonds", "0"));
        JsonArray items = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            if (items.size() >= num) break;
            JsonObject d = e.getAsJsonObject();
            int lowest = Integer.MAX_VALUE;
            JsonArray tags = new JsonArray();
            for (JsonElement sv : d.getAsJsonArray("services")) {
                lowest = Math.min(lowest, sv.getAsJsonObject().get("price").getAsInt());
                tags.add(sv.getAsJsonObject().get("name").getAsString());
            }
            if (diamonds > 0 && lowest > diamonds) continue;
            JsonObject item = new JsonObject();
            item.addProperty("uid", d.get("uid").getAsInt());
            item.addProperty("nickname", d.get("nickname").getAsString());
            item.addProperty("avatar", d.get("avatar").getAsString());
            item.addProperty("recommend_content", d.get("intro").getAsString());
            item.add("tags", tags);
            item.addProperty("price", lowest * 100);
            item.addProperty("good_num", 0);
            item.addProperty("good_rate", 100.0);
            item.addProperty("is_follow", 0);
            item.addProperty("uri", "interlocution://homepage?intent=%7B%22uid%22%3A" + d.get("uid").getAsInt() + "%7D");
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    // --- the wallet's diamonds: pay types, prices, Google Play purchases ------------------------

    // Play purchase tokens that a test marked bought (as Google would confirm them), and the ones credited.
    private static final java.util.Set<String> playBought = new java.util.HashSet<>();
    private static final java.util.Set<String> playCredited = new java.util.HashSet<>();

    /** A test's call: Google confirms this purchase token as bought. */
    public static void playPurchaseBought(String purchaseToken) {
        synchronized (DevServer.class) {
            playBought.add(purchaseToken);
        }
    }

    /** The wallet's pay types: Google Play (40) and Alipay (12), as PayTypeParser reads them. */
    private static JsonObject walletPayTypes() {
        JsonArray items = new JsonArray();
        String[][] types = {{"40", "Google Play"}, {"12", "Alipay"}};
        for (String[] t : types) {
            JsonObject item = new JsonObject();
            item.addProperty("payType", Integer.parseInt(t[0]));
            item.addProperty("name", t[1]);
            item.addProperty("icon", "");
            item.addProperty("un_icon", "");
            item.addProperty("title", "");
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The diamonds on sale, from the seed products; Play products are named "diamonds_<id>". */
    private static JsonObject walletDiamonds(int payType) {
        JsonArray items = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject(), item = new JsonObject();
            item.addProperty("num", p.get("diamonds").getAsInt());
            item.addProperty("price", p.get("price").getAsInt() * 100);
            item.addProperty("show_price", "¥" + p.get("price").getAsInt());
            item.addProperty("icon", "");
            item.addProperty("product_id", (payType == 40 ? "diamonds_" : "") + p.get("id").getAsString());
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * A Play purchase sent by the app: credited once, when Google confirmed it (a test's
     * playPurchaseBought); otherwise {"result": "fail"} and the app keeps it as a failed purchase.
     */
    private static JsonObject iapNotify(DevServer.User u, JsonObject body) {
        JsonObject purchase = body.has("purchase") ? body.getAsJsonObject("purchase") : new JsonObject();
        String token = purchase.has("purchaseToken") ? purchase.get("purchaseToken").getAsString() : "";
        JsonObject o = new JsonObject();
        if (!playBought.contains(token)) {
            o.addProperty("result", "fail");
            o.addProperty("msg", "购买未完成");
            return o;
        }
        if (playCredited.add(token)) {
            String product = purchase.has("productId") ? purchase.get("productId").getAsString() : "";
            for (JsonElement e : DevServer.seed.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (("diamonds_" + p.get("id").getAsString()).equals(product)) {
                    credit(String.valueOf(u.uid), "Google Play", p.get("diamonds").getAsInt());
                }
            }
        }
        o.addProperty("result", "success");
        return o;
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
            record(u, subject, "+" + diamonds);
        }
    }

    /** Keeps a record of the user's wallet: what subject names, the signed amount, the balance after it. */
    private static void record(DevServer.User u, String subject, String amount) {
        JsonObject r = new JsonObject();
        r.addProperty("subject", subject);
        r.addProperty("desc", "余额 " + u.balance);
        r.addProperty("amount", amount);
        r.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        records.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(0, r);
    }

    /** Takes diamonds off the user's balance for what subject names, with a record; refused (400 "余额不足") when the balance is short. */
    static void spend(DevServer.User u, String subject, int diamonds) {
        if (u.balance < diamonds) throw new DevServer.Failure(400, "余额不足");
        u.balance -= diamonds;
        record(u, subject, "-" + diamonds);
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
        record(u, order.get("name").getAsString(), "-" + price);
        JsonObject o = new JsonObject();
        o.addProperty("balance", u.balance);
        return o;
    }

    // --- question orders, paid from the wallet with the pay password ---------------------------

    // The question orders (id -> uid, price in yuan, post_id) and each user's pay password.
    private static final Map<String, JsonObject> askOrders = new HashMap<>();
    private static final Map<Integer, String> payPasswords = new HashMap<>();

    /** The user sets a pay password (on the account's pay-password page, a web page this server doesn't serve). */
    public static void setPayPassword(String uid, String password) {
        synchronized (DevServer.class) {
            payPasswords.put(Integer.parseInt(uid), password);
        }
    }

    /** Whether the server holds the question order as paid. */
    public static boolean askOrderPaid(String orderId) {
        synchronized (DevServer.class) {
            return askOrders.containsKey(orderId) && Boolean.TRUE.equals(DevServer.paidOrders.get(orderId));
        }
    }

    /**
     * A question as PostForumWorker sends it from the pay sheet (content, price in hundredths): asked
     * (QaRoutes.ask; about the first saved chart that pefectId names, QaRoutes.askAstro with its birth
     * data), with an unpaid order at that price. Answers {post_id, order_id, price}.
     */
    private static JsonObject askPost(DevServer.User u, JsonObject body) {
        if (!body.has("content") || body.get("content").getAsString().trim().isEmpty()) throw new DevServer.Failure(400, "内容不能为空");
        double cents;
        try {
            cents = Double.parseDouble(body.has("price") ? body.get("price").getAsString() : "");
        } catch (NumberFormatException e) {
            throw new DevServer.Failure(400, "价格不正确");
        }
        String perfectId = DevServer.str(body, "pefectId").split(",")[0];
        JsonObject chart = perfectId.isEmpty() ? null : AstroRoutes.perfect(u, perfectId);
        int postId = chart == null ? QaRoutes.ask(u.uid, body.get("content").getAsString(), (int) Math.round(cents))
                : QaRoutes.askAstro(u.uid, body.get("content").getAsString(), (int) Math.round(cents), DevServer.str(chart, "name"), DevServer.str(chart, "sex"), DevServer.str(chart, "birthday"));
        String id = "ask" + (askOrders.size() + 1) + "-" + u.uid;
        JsonObject order = new JsonObject();
        order.addProperty("uid", u.uid);
        order.addProperty("price", Math.round(cents) / 100.0);
        order.addProperty("post_id", postId);
        askOrders.put(id, order);
        DevServer.paidOrders.put(id, false);
        JsonObject o = new JsonObject();
        o.addProperty("post_id", String.valueOf(postId));
        o.addProperty("order_id", id);
        o.addProperty("price", order.get("price").getAsString());
        return o;
    }

    // The reward tiers of a question, in yuan; tarot questions also offer senior diviners (count, price).
    private static final int[] ASK_PRICES = {6, 18, 38};
    private static final int[][] SENIOR = {{3, 30}, {5, 50}};

    /** {copy_text, prices: [{id, price, explain, recomm, check}], senior: [{id, answer_number, price, ...}]}; the middle tier is chosen. */
    private static JsonObject askPrices(String type) {
        JsonArray prices = new JsonArray();
        for (int i = 0; i < ASK_PRICES.length; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("id", i);
            p.addProperty("price", ASK_PRICES[i]);
            p.addProperty("explain", i == 1 ? "推荐" : "");
            p.addProperty("recomm", i == 1 ? 1 : 0);
            p.addProperty("check", i == 1 ? 1 : 0);
            prices.add(p);
        }
        JsonArray senior = new JsonArray();
        if ("tarot".equals(type)) {
            for (int i = 0; i < SENIOR.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("id", i);
                p.addProperty("answer_number", SENIOR[i][0]);
                p.addProperty("price", SENIOR[i][1]);
                p.addProperty("check", i == 0 ? 1 : 0);
                senior.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("copy_text", "");
        o.add("prices", prices);
        o.add("senior", senior);
        return o;
    }

    /** The pay ways of the sheet: WeChat 9, Alipay 12, Google Play 38, PayPal 39, and the wallet 28 (amount: the balance in hundredths). */
    private static JsonObject askPayMethods(DevServer.User u) {
        JsonArray items = new JsonArray();
        Object[][] ways = {{9, "微信支付"}, {12, "支付宝"}, {38, "Google Play"}, {39, "PayPal"}, {28, "钱包支付"}};
        for (Object[] w : ways) {
            JsonObject i = new JsonObject();
            i.addProperty("payType", (Integer) w[0]);
            i.addProperty("name", (String) w[1]);
            i.addProperty("icon", "");
            if ((Integer) w[0] == 28) i.addProperty("amount", u.balance * 100);
            items.add(i);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static JsonObject askOrderOf(DevServer.User u, String id) {
        JsonObject o = id == null ? null : askOrders.get(id);
        if (o == null || o.get("uid").getAsInt() != u.uid) throw new DevServer.Failure(404, "订单不存在");
        return o;
    }

    /** {status: 5 once paid, else 1; price; price_text}. */
    private static JsonObject askOrderInfo(DevServer.User u, String id) {
        JsonObject order = askOrderOf(u, id);
        JsonObject o = new JsonObject();
        o.addProperty("status", Boolean.TRUE.equals(DevServer.paidOrders.get(id)) ? 5 : 1);
        o.addProperty("price", order.get("price").getAsDouble());
        o.addProperty("price_text", "￥" + order.get("price").getAsDouble());
        return o;
    }

    /** Password-less pay is not offered here: {isOpen, isSupport "0", hasPayPassword, ticket}. */
    /** Pays an amount (no order) from the wallet with the pay password: 431 none set, 432 wrong, 433 short. */
    private static JsonObject walletValuePay(DevServer.User u, JsonObject body) {
        String password = payPasswords.get(u.uid);
        if (password == null) throw new DevServer.Failure(431, "请先设置支付密码");
        if (!body.has("pay_password") || !password.equals(body.get("pay_password").getAsString())) throw new DevServer.Failure(432, "支付密码错误");
        int amount = (int) Math.floor(Double.parseDouble(DevServer.str(body, "amount").isEmpty() ? "0" : DevServer.str(body, "amount")));
        if (u.balance < amount) throw new DevServer.Failure(433, "余额不足");
        u.balance -= amount;
        record(u, "钱包支付", "-" + amount);
        JsonObject o = new JsonObject();
        o.addProperty("result", "success");
        o.addProperty("balance", u.balance);
        return o;
    }

    // Users who turned on password-less pay (the wallet still asks the password: tickets aren't issued).
    private static final java.util.Set<Integer> passwordLessOpen = new java.util.HashSet<>();

    private static JsonObject passwordLessOpen(DevServer.User u) {
        passwordLessOpen.add(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("isOpen", "1");
        return o;
    }

    private static JsonObject passwordLessCheck(DevServer.User u, JsonObject body) {
        String id = body.has("order_id") ? body.get("order_id").getAsString() : null;
        if (!askOrders.containsKey(id) && !storeOrders.containsKey(id) && !MasterRoutes.has(id)) throw new DevServer.Failure(404, "订单不存在");
        JsonObject o = new JsonObject();
        o.addProperty("isOpen", passwordLessOpen.contains(u.uid) ? "1" : "0");
        o.addProperty("isSupport", "0");
        o.addProperty("hasPayPassword", payPasswords.containsKey(u.uid) ? "1" : "0");
        o.addProperty("ticket", "");
        return o;
    }

    /**
     * Pays a question, store or divination order of the user from the wallet with the pay password: 431 with no
     * password set, 432 for a wrong one, 433 when the balance is short; else the balance is lowered by
     * the order's price, the order paid and a record kept.
     */
    static JsonObject walletPay(DevServer.User u, JsonObject body) {
        String id = body.has("order_id") ? body.get("order_id").getAsString() : null;
        String password = payPasswords.get(u.uid);
        if (password == null) throw new DevServer.Failure(431, "请先设置支付密码");
        if (!askOrders.containsKey(id) && !storeOrders.containsKey(id) && !MasterRoutes.has(id)) throw new DevServer.Failure(400, "该订单不支持钱包支付");
        JsonObject order = askOrders.containsKey(id) ? askOrderOf(u, id) : storeOrders.containsKey(id) ? storeOrderOf(u, id) : MasterRoutes.walletOrder(u, id);
        if (Boolean.TRUE.equals(DevServer.paidOrders.get(id))) throw new DevServer.Failure(400, "订单已支付");
        if (!body.has("pay_password") || !password.equals(body.get("pay_password").getAsString())) throw new DevServer.Failure(432, "支付密码错误");
        double price = order.get("price").getAsDouble();
        if (u.balance < price) throw new DevServer.Failure(433, "余额不足");
        u.balance -= (int) Math.ceil(price);
        DevServer.paidOrders.put(id, true);
        if (MasterRoutes.has(id)) MasterRoutes.paid(id);
        record(u, order.has("name") ? order.get("name").getAsString() : "提问", "-" + (int) Math.ceil(price));
        JsonObject o = new JsonObject();
        o.addProperty("balance", u.balance);
        return o;
    }

    // The days (yyyy-MM-dd) on which each user took the free question coupon.
    private static final Map<Integer, java.util.Set<String>> rushDays = new HashMap<>();

    /** The free question coupon of the day: {status 0, msg} the first time a day, then {status 1, msg}. */
    private static JsonObject rushCoupon(DevServer.User u) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        boolean first = rushDays.computeIfAbsent(u.uid, k -> new java.util.HashSet<>()).add(today);
        JsonObject o = new JsonObject();
        o.addProperty("status", first ? 0 : 1);
        o.addProperty("msg", first ? "领取成功" : "今日已领取");
        return o;
    }
}
