// Replacement server (see DevServer): the diviners' service orders. Called from DevServer.route
// under its lock; orders live in memory here, priced from the seed services (cents) less the seed
// coupon the body names, and paid from the wallet (PayRoutes.walletPay). Answers null for paths
// that aren't these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class MasterRoutes {
    private MasterRoutes() {
    }

    // Orders by id, each with its owner's uid under "owner".
    private static final Map<String, JsonObject> orders = new HashMap<>();
    private static int nextOrder = 1;

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("POST".equals(method) && path.equals("divination/order")) return createOrder(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("divination/master/list")) return masters(q);
        if ("GET".equals(method) && path.matches("divination/category/\\d+")) return category(Integer.parseInt(path.substring("divination/category/".length())));
        if ("POST".equals(method) && path.matches("divination/order/[^/]+/mark")) return mark(DevServer.user(auth), path.split("/")[2], DevServer.json(body));
        if ("GET".equals(method) && path.matches("divination/master/\\d+/mark")) return marks(path.split("/")[2], q);
        if ("GET".equals(method) && path.equals("accompany/list")) return accompanyList(q);
        if ("GET".equals(method) && path.equals("chat/recommend")) return chatRecommend(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("chat/list")) return chatList(q);
        if ("GET".equals(method) && path.matches("divination/master/\\d+/star")) return star(path.split("/")[2]);
        if ("GET".equals(method) && path.equals("accompany/follow")) return followList(q, auth);
        if ("GET".equals(method) && path.equals("accompany/history")) return history(DevServer.user(auth), q);
        if ("DELETE".equals(method) && path.startsWith("accompany/history/")) return deleteHistory(DevServer.user(auth), path.substring("accompany/history/".length()));
        if ("GET".equals(method) && path.equals("ask/live/master_ranking_list_v2")) return rankList();
        if ("GET".equals(method) && path.matches("divination/master/\\d+")) return detail(path.substring("divination/master/".length()));
        if ("POST".equals(method) && path.equals("divination/reservation")) return reserve(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("msg-center/accid")) return accid(q.get("uid"));
        if ("POST".equals(method) && path.matches("divination/order/[^/]+/cancel")) return cancel(DevServer.user(auth), path.split("/")[2]);
        if ("GET".equals(method) && path.equals("divination/coupons")) return orderCoupons(DevServer.user(auth), DevServer.intOf(q.get("ms_id"), 0));
        if ("GET".equals(method) && path.matches("divination/order/[^/]+")) return order(DevServer.user(auth), path.substring("divination/order/".length()));
        if ("POST".equals(method) && path.matches("divination/order/[^/]+/finish")) return finish(DevServer.user(auth), path.split("/")[2]);
        if ("GET".equals(method) && path.equals("ask/chat/mark/keywords")) return markKeywords(q.get("type"));
        return null;
    }

    /** A new unpaid order of the service ms_id: {"order_id"}; an unknown service is refused. */
    private static JsonObject createOrder(DevServer.User u, JsonObject body) {
        int serviceId = body.has("ms_id") ? body.get("ms_id").getAsInt() : 0;
        JsonObject master = null;
        JsonObject service = null;
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            for (JsonElement sv : e.getAsJsonObject().getAsJsonArray("services")) {
                if (sv.getAsJsonObject().get("id").getAsInt() == serviceId) {
                    master = e.getAsJsonObject();
                    service = sv.getAsJsonObject();
                }
            }
        }
        if (service == null) throw new DevServer.Failure(404, "服务不存在");
        int price = service.get("price").getAsInt() * 100;
        JsonObject o = new JsonObject();
        String couponId = body.has("coupon_id") ? body.get("coupon_id").getAsString() : "";
        for (JsonElement e : DevServer.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("id").getAsString().equals(couponId) || u.usedCoupons.contains(c.get("id").getAsInt())) continue;
            u.usedCoupons.add(c.get("id").getAsInt());
            JsonObject coupon = new JsonObject();
            coupon.addProperty("id", couponId);
            coupon.addProperty("name", c.get("name").getAsString());
            coupon.addProperty("value", c.get("value").getAsInt() * 100);
            o.add("coupon", coupon);
        }
        String id = "D" + (nextOrder++);
        JsonObject m = new JsonObject();
        m.addProperty("user_id", master.get("uid").getAsString());
        m.addProperty("accid", "u" + master.get("uid").getAsInt());
        m.addProperty("nickname", master.get("nickname").getAsString());
        m.addProperty("avatar", master.get("avatar").getAsString());
        o.add("master", m);
        o.addProperty("owner", u.uid);
        o.addProperty("ser_name", service.get("name").getAsString());
        o.addProperty("price", price);
        int off = o.has("coupon") ? o.getAsJsonObject("coupon").get("value").getAsInt() : 0;
        o.addProperty("pay_price", Math.max(0, price - off));
        o.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        o.addProperty("end_time", 0);
        o.addProperty("status", 0);
        o.add("instruction", new JsonArray());
        orders.put(id, o);
        DevServer.paidOrders.put(id, false);
        JsonObject out = new JsonObject();
        out.addProperty("order_id", id);
        return out;
    }

    // Reservations asked for: "<user uid>:<diviner uid>".
    private static final java.util.Set<String> reservations = new java.util.HashSet<>();

    private static JsonObject seedDiviner(String uid) {
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) return e.getAsJsonObject();
        }
        throw new DevServer.Failure(404, "占卜师不存在");
    }

    /**
     * A diviner's page (divination/master/{uid}): its services, orders served here, its reviews (average stars, the
     * latest two, the link to all) and its introduction; it takes orders (status 1) while it offers a service.
     */
    private static JsonObject detail(String uid) {
        JsonObject d = seedDiviner(uid);
        int served = 0;
        for (JsonObject o : orders.values()) if (o.getAsJsonObject("master").get("user_id").getAsString().equals(uid)) served++;
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonObject r : reviews) if (r.get("master_uid").getAsString().equals(uid)) mine.add(0, r);
        JsonArray services = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("services")) {
            JsonObject sv = e.getAsJsonObject();
            JsonObject s = new JsonObject();
            s.addProperty("id", sv.get("id").getAsInt());
            s.addProperty("service_id", sv.get("id").getAsInt());
            s.addProperty("name", sv.get("name").getAsString());
            s.addProperty("price", sv.get("price").getAsInt() * 100);
            services.add(s);
            names.add(sv.get("name").getAsString());
        }
        JsonArray latest = new JsonArray();
        for (int i = 0; i < mine.size() && i < 2; i++) latest.add(mine.get(i));
        JsonObject all = new JsonObject();
        all.addProperty("name", "查看全部" + mine.size() + "条评价");
        all.addProperty("uri", "interlocution://mastermarks?intent=%7B%22uid%22%3A" + uid + "%7D");
        JsonObject mark = new JsonObject();
        mark.add("star", star(uid));
        mark.add("marks", latest);
        mark.add("all_mark", all);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("status", services.size() > 0 ? 1 : 0);
        o.addProperty("is_choice", 0);
        o.addProperty("answer_num", served);
        o.addProperty("comment_num", mine.size());
        o.addProperty("reply_avg", 0);
        o.addProperty("work_years", 0);
        o.addProperty("service_case_num", served);
        o.addProperty("introduce", d.get("intro").getAsString());
        o.addProperty("introduce_img", "");
        o.add("keywords", names);
        o.add("good_at_fields", names);
        o.add("certifications", new JsonArray());
        o.add("experiences", new JsonArray());
        o.add("service_items", new JsonArray());
        o.add("forecast_case", new JsonArray());
        o.add("mark", mark);
        o.add("services", services);
        return o;
    }

    /** A reservation of a known diviner, once per user and diviner: {"status": "0"}, or "1" with a msg when already asked. */
    private static JsonObject reserve(DevServer.User u, JsonObject body) {
        String uid = body.has("user_id") ? body.get("user_id").getAsString() : "";
        seedDiviner(uid);
        JsonObject o = new JsonObject();
        boolean added = reservations.add(u.uid + ":" + uid);
        o.addProperty("status", added ? "0" : "1");
        if (!added) o.addProperty("msg", "已预约，请等待占卜师联系");
        return o;
    }

    /** The IM account of the user uid: {"accid": "u" + uid}. */
    private static JsonObject accid(String uid) {
        if (uid == null || !uid.matches("\\d+")) throw new DevServer.Failure(400, "uid missing");
        JsonObject o = new JsonObject();
        o.addProperty("accid", "u" + uid);
        return o;
    }

    /**
     * The diviners' rank: one tab "本周榜" of the seed diviners by their orders here, most first (seed order on ties),
     * each with its rank, order count and no reviews; last week's winner is the first of them.
     */
    private static JsonObject rankList() {
        java.util.List<JsonObject> diviners = new java.util.ArrayList<>();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) diviners.add(e.getAsJsonObject());
        Map<Integer, Integer> counts = new HashMap<>();
        for (JsonObject o : orders.values()) {
            int uid = Integer.parseInt(o.getAsJsonObject("master").get("user_id").getAsString());
            counts.merge(uid, 1, Integer::sum);
        }
        diviners.sort((a, b) -> counts.getOrDefault(b.get("uid").getAsInt(), 0) - counts.getOrDefault(a.get("uid").getAsInt(), 0));
        JsonArray items = new JsonArray();
        for (int i = 0; i < diviners.size(); i++) {
            JsonObject d = diviners.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("rank", i + 1);
            item.addProperty("avatar", d.get("avatar").getAsString());
            item.addProperty("nickname", d.get("nickname").getAsString());
            item.addProperty("expert_id", d.get("uid").getAsInt());
            item.addProperty("is_follow", 0);
            item.addProperty("good_evaluate_count", counts.getOrDefault(d.get("uid").getAsInt(), 0));
            item.addProperty("chat_time", 0);
            item.add("evaluates", new JsonArray());
            JsonObject chat = new JsonObject();
            chat.addProperty("name", "聊天");
            chat.addProperty("uri", "interlocution://chat?uid=" + d.get("uid").getAsInt());
            JsonObject voice = new JsonObject();
            voice.addProperty("name", "语音");
            voice.addProperty("uri", "interlocution://voice?uid=" + d.get("uid").getAsInt());
            JsonObject actions = new JsonObject();
            actions.add("left", chat);
            actions.add("right", voice);
            item.add("actions", actions);
            items.add(item);
        }
        JsonObject tab = new JsonObject();
        tab.addProperty("tab_name", "本周榜");
        tab.addProperty("is_default", 1);
        tab.add("items", items);
        JsonArray current = new JsonArray();
        current.add(tab);
        JsonArray lastWeek = new JsonArray();
        if (!diviners.isEmpty()) {
            JsonObject top = diviners.get(0);
            JsonObject user = new JsonObject();
            user.addProperty("avatar", top.get("avatar").getAsString());
            user.addProperty("nickname", top.get("nickname").getAsString());
            user.addProperty("user_id", top.get("uid").getAsInt());
            JsonObject w = new JsonObject();
            w.addProperty("tab_name", "本周榜");
            w.addProperty("is_follow", 0);
            w.addProperty("is_living", 0);
            w.addProperty("uri", "");
            w.add("user", user);
            lastWeek.add(w);
        }
        JsonObject out = new JsonObject();
        out.add("current", current);
        out.add("last_week", lastWeek);
        return out;
    }

    /**
     * The user's unused coupons for an order of service ms_id: {"items": [{id, name, value (cents), disable, minCharge}]};
     * a coupon worth more than the service is disabled; an unknown service is refused.
     */
    private static JsonObject orderCoupons(DevServer.User u, int serviceId) {
        JsonObject service = null;
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            for (JsonElement sv : e.getAsJsonObject().getAsJsonArray("services")) {
                if (sv.getAsJsonObject().get("id").getAsInt() == serviceId) service = sv.getAsJsonObject();
            }
        }
        if (service == null) throw new DevServer.Failure(404, "服务不存在");
        JsonArray items = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (u.usedCoupons.contains(c.get("id").getAsInt())) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", c.get("id").getAsInt());
            item.addProperty("name", c.get("name").getAsString());
            item.addProperty("value", c.get("value").getAsInt() * 100);
            item.addProperty("disable", c.get("value").getAsInt() > service.get("price").getAsInt() ? 1 : 0);
            item.addProperty("minCharge", 0);
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    /** Cancels one of the user's own orders while unpaid (status 5): {"status": "0"}; a paid one stays: {"status": "1", "msg"}. */
    private static JsonObject cancel(DevServer.User u, String id) {
        JsonObject o = order(u, id);
        JsonObject out = new JsonObject();
        if (DevServer.isOrderPaid(id)) {
            out.addProperty("status", "1");
            out.addProperty("msg", "订单已支付，不能取消");
            return out;
        }
        o.addProperty("status", 5);
        out.addProperty("status", "0");
        return out;
    }

    /** One of the user's own orders as the order screen reads it; any other id is not found. */
    private static JsonObject order(DevServer.User u, String id) {
        JsonObject o = orders.get(id);
        if (o == null || o.get("owner").getAsInt() != u.uid) throw new DevServer.Failure(404, "订单不存在");
        return o;
    }

    /**
     * One page (page from 0, limit) of the seed diviners offering service_id (all when absent), each
     * with the user, its lowest such service price in cents, its service names and the mean of its
     * average stars (avg_star, to one decimal); sorted by
     * sort_field "price" in sort_way order, else in seed order.
     */
    private static JsonObject masters(Map<String, String> q) {
        int serviceId = DevServer.intOf(q.get("service_id"), 0);
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            int price = Integer.MAX_VALUE;
            JsonArray fields = new JsonArray();
            for (JsonElement sv : d.getAsJsonArray("services")) {
                JsonObject service = sv.getAsJsonObject();
                if (serviceId > 0 && service.get("id").getAsInt() != serviceId) continue;
                price = Math.min(price, service.get("price").getAsInt() * 100);
                fields.add(service.get("name").getAsString());
            }
            if (fields.size() == 0) continue;
            JsonObject user = new JsonObject();
            user.addProperty("id", d.get("uid").getAsInt());
            user.addProperty("nickname", d.get("nickname").getAsString());
            user.addProperty("avatar", d.get("avatar").getAsString());
            JsonObject row = new JsonObject();
            row.add("user", user);
            row.addProperty("introduce", d.get("intro").getAsString());
            row.addProperty("status", 1);
            row.add("good_at_fields", fields);
            row.addProperty("price", price);
            JsonObject star = star(d.get("uid").getAsString());
            row.addProperty("avg_star", Math.round((star.get("quality").getAsDouble() + star.get("attitude").getAsDouble() + star.get("reply").getAsDouble()) / 3 * 10) / 10.0);
            rows.add(row);
        }
        if ("price".equals(q.get("sort_field"))) {
            java.util.Comparator<JsonObject> byPrice = java.util.Comparator.comparingInt(r -> r.get("price").getAsInt());
            rows.sort("desc".equals(q.get("sort_way")) ? byPrice.reversed() : byPrice);
        }
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) items.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * A divination method's page: the seed service with this id is the method ({"data": title,
     * introduce, ... and the diviners offering it, with their order counts from this server's orders}).
     */
    private static JsonObject category(int id) {
        JsonObject data = null;
        JsonArray masters = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            for (JsonElement sv : d.getAsJsonArray("services")) {
                JsonObject service = sv.getAsJsonObject();
                if (service.get("id").getAsInt() != id) continue;
                if (data == null) {
                    data = new JsonObject();
                    data.addProperty("title", service.get("name").getAsString());
                    data.addProperty("method", service.get("name").getAsString());
                    data.addProperty("introduce", d.get("intro").getAsString());
                }
                int count = 0;
                for (JsonObject o : orders.values()) {
                    if (o.getAsJsonObject("master").get("user_id").getAsString().equals(d.get("uid").getAsString())) count++;
                }
                JsonObject m = new JsonObject();
                m.addProperty("uid", d.get("uid").getAsInt());
                m.addProperty("nickname", d.get("nickname").getAsString());
                m.addProperty("avatar", d.get("avatar").getAsString());
                m.addProperty("order_cnt", count);
                m.addProperty("ascription", 1);
                JsonArray keywords = new JsonArray();
                keywords.add(d.get("intro").getAsString());
                m.add("keywords", keywords);
                masters.add(m);
            }
        }
        if (data == null) throw new DevServer.Failure(404, "not found");
        data.add("masters", masters);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    // How long a paid consultation runs, in seconds.
    private static final int CONSULT_SECONDS = 30 * 60;

    /** Whether the server made this divination order. */
    static boolean has(String id) {
        return orders.containsKey(id);
    }

    /** One of the user's orders as the wallet pays it: {name, price in diamonds} (pay_price is in hundredths). */
    static JsonObject walletOrder(DevServer.User u, String id) {
        JsonObject o = order(u, id);
        JsonObject w = new JsonObject();
        w.addProperty("name", o.get("ser_name").getAsString());
        w.addProperty("price", o.get("pay_price").getAsInt() / 100.0);
        return w;
    }

    /** The wallet paid this order: its consultation runs from now (status 2) for CONSULT_SECONDS, until end_at. */
    static void paid(String id) {
        JsonObject o = orders.get(id);
        o.addProperty("status", 2);
        o.addProperty("end_at", System.currentTimeMillis() / 1000 + CONSULT_SECONDS);
    }

    /** Ends the running consultation of one of the user's orders: it waits for the rating (status 3). */
    private static JsonObject finish(DevServer.User u, String id) {
        JsonObject o = order(u, id);
        if (o.get("status").getAsInt() != 2) throw new DevServer.Failure(400, "咨询未在进行中");
        o.addProperty("status", 3);
        o.addProperty("end_at", System.currentTimeMillis() / 1000);
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        return out;
    }

    /**
     * The user's newest paid order with this diviner as the chat reads it (identities.divination),
     * or null: its id, service, status (2 running, 3 ended, 4 rated), the seconds left of the
     * consultation (end_time) and whether it was rated (is_mark).
     */
    static JsonObject identity(DevServer.User u, String divinerUid) {
        for (int n = nextOrder - 1; n >= 1; n--) {
            String id = "D" + n;
            JsonObject o = orders.get(id);
            if (o.get("owner").getAsInt() != u.uid || !o.has("end_at")
                    || !o.getAsJsonObject("master").get("user_id").getAsString().equals(divinerUid)) continue;
            JsonObject d = new JsonObject();
            d.addProperty("order_id", id);
            d.addProperty("ser_name", o.get("ser_name").getAsString());
            d.addProperty("status", o.get("status").getAsInt());
            d.addProperty("end_time", Math.max(0, o.get("end_at").getAsLong() - System.currentTimeMillis() / 1000));
            d.addProperty("is_mark", o.has("marked") ? 1 : 0);
            return d;
        }
        return null;
    }

    /** The rating tags of a consultation (type "divination"; none for other types): {"classList": [{id, keyword, effect}]}, effect 1 good, 2 bad. */
    private static JsonObject markKeywords(String type) {
        String[] words = {"Accurate", "Patient", "Warm", "Insightful", "Vague", "Slow to reply"};
        JsonArray list = new JsonArray();
        for (int i = 0; "divination".equals(type) && i < words.length; i++) {
            JsonObject k = new JsonObject();
            k.addProperty("id", i + 1);
            k.addProperty("keyword", words[i]);
            k.addProperty("effect", i < 4 ? 1 : 2);
            list.add(k);
        }
        JsonObject o = new JsonObject();
        o.add("classList", list);
        return o;
    }

    // Reviews, newest last, each with its diviner's uid under "master_uid" and its stars.
    private static final java.util.List<JsonObject> reviews = new java.util.ArrayList<>();

    /** Rates one of the user's own orders, once: the stars, the text and the chosen keywords; a paid order is then done (status 4). */
    private static JsonObject mark(DevServer.User u, String orderId, JsonObject body) {
        JsonObject o = order(u, orderId);
        if (o.has("marked")) throw new DevServer.Failure(400, "已评价");
        o.addProperty("marked", 1);
        if (o.has("end_at")) o.addProperty("status", 4);
        JsonObject r = new JsonObject();
        r.addProperty("id", reviews.size() + 1);
        r.addProperty("order_id", orderId);
        r.addProperty("master_uid", o.getAsJsonObject("master").get("user_id").getAsString());
        JsonObject user = new JsonObject();
        user.addProperty("uid", u.uid);
        user.addProperty("nickname", u.nickname);
        user.addProperty("avatar", "");
        r.add("user", user);
        for (String k : new String[]{"quality_star", "attitude_star", "reply_star"}) r.addProperty(k, body.has(k) ? body.get(k).getAsDouble() : 5);
        r.addProperty("mark_content", body.has("mark_content") ? body.get("mark_content").getAsString() : "");
        r.add("keywords", body.has("keywords") ? body.getAsJsonArray("keywords") : new JsonArray());
        r.addProperty("service_name", o.get("ser_name").getAsString());
        r.addProperty("mark_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
        reviews.add(r);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.addProperty("msg", "评价成功");
        return answer;
    }

    /** One page (page from 0, limit) of a diviner's reviews, newest first: {"marks"}. */
    private static JsonObject marks(String uid, Map<String, String> q) {
        java.util.List<JsonObject> mine = new java.util.ArrayList<>();
        for (JsonObject r : reviews) if (r.get("master_uid").getAsString().equals(uid)) mine.add(0, r);
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray items = new JsonArray();
        for (int i = from; i < mine.size() && i < from + limit; i++) items.add(mine.get(i));
        JsonObject o = new JsonObject();
        o.add("marks", items);
        return o;
    }

    /** A diviner's average stars over its reviews (5 with none): {"quality", "attitude", "reply"}. */
    private static JsonObject star(String uid) {
        double[] sum = new double[3];
        int n = 0;
        for (JsonObject r : reviews) {
            if (!r.get("master_uid").getAsString().equals(uid)) continue;
            sum[0] += r.get("quality_star").getAsDouble();
            sum[1] += r.get("attitude_star").getAsDouble();
            sum[2] += r.get("reply_star").getAsDouble();
            n++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("quality", n == 0 ? 5 : sum[0] / n);
        o.addProperty("attitude", n == 0 ? 5 : sum[1] / n);
        o.addProperty("reply", n == 0 ? 5 : sum[2] / n);
        return o;
    }

    /** One page (page from 0, limit) of the users that uid (the caller when absent) follows: {"items"}, each with a link to its page. */
    private static JsonObject followList(Map<String, String> q, String auth) {
        String uid = q.get("uid");
        DevServer.User u = uid == null || uid.isEmpty() ? DevServer.user(auth) : DevServer.userById(uid);
        java.util.List<Integer> ids = new java.util.ArrayList<>(u.following);
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray items = new JsonArray();
        for (int i = from; i < ids.size() && i < from + limit; i++) {
            DevServer.User f = DevServer.userById(String.valueOf(ids.get(i)));
            JsonObject row = new JsonObject();
            row.addProperty("uid", f.uid);
            row.addProperty("nickname", f.nickname);
            row.addProperty("avatar", "");
            row.addProperty("gender", f.gender);
            row.addProperty("uri", "interlocution://homepage?intent=%7B%22uid%22%3A" + f.uid + "%7D");
            items.add(row);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * One page (page from 0, limit) of the user's past consultations, newest first: each of its
     * orders not removed from the history, with the diviner, the order's time, and the stars of its
     * review (0 without one).
     */
    private static JsonObject history(DevServer.User u, Map<String, String> q) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (int n = 1; n < nextOrder; n++) {
            Map.Entry<String, JsonObject> e = java.util.Map.entry("D" + n, orders.get("D" + n));
            JsonObject o = e.getValue();
            if (o.get("owner").getAsInt() != u.uid || o.has("removed")) continue;
            JsonObject row = new JsonObject();
            row.addProperty("channel", e.getKey());
            row.addProperty("time", o.get("created_at").getAsString());
            row.addProperty("time_length", 0);
            row.addProperty("charge_time_length", 0);
            int star = 0;
            for (JsonObject r : reviews) {
                if (r.get("order_id").getAsString().equals(e.getKey())) star = (int) Math.round(r.get("quality_star").getAsDouble());
            }
            row.addProperty("star", star);
            row.addProperty("chat_type", 0);
            JsonObject user = new JsonObject();
            user.addProperty("uid", Integer.parseInt(o.getAsJsonObject("master").get("user_id").getAsString()));
            user.addProperty("nickname", o.getAsJsonObject("master").get("nickname").getAsString());
            user.addProperty("avatar", o.getAsJsonObject("master").get("avatar").getAsString());
            row.add("user", user);
            rows.add(0, row);
        }
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) items.add(rows.get(i));
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    /** Removes one of the user's consultations from its history: {"status": "0", "message"}. */
    private static JsonObject deleteHistory(DevServer.User u, String channel) {
        JsonObject o = order(u, channel);
        o.addProperty("removed", 1);
        JsonObject out = new JsonObject();
        out.addProperty("status", "0");
        out.addProperty("message", "已删除");
        return out;
    }

    /**
     * One page (page from 0, limit) of a diviner's (uid) accompany rows, newest first: type 1 the
     * reviews of its orders (the reviewer, text, mean stars, time), else its orders served (the
     * buyer, service, time): {"items"}.
     */
    private static JsonObject accompanyList(Map<String, String> q) {
        String uid = String.valueOf(q.get("uid"));
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        if ("1".equals(q.get("type"))) {
            for (JsonObject r : reviews) {
                if (!r.get("master_uid").getAsString().equals(uid)) continue;
                JsonObject row = new JsonObject();
                row.addProperty("uid", r.getAsJsonObject("user").get("uid").getAsString());
                row.addProperty("nickname", r.getAsJsonObject("user").get("nickname").getAsString());
                row.addProperty("content", r.get("mark_content").getAsString());
                row.addProperty("star", (r.get("quality_star").getAsDouble() + r.get("attitude_star").getAsDouble() + r.get("reply_star").getAsDouble()) / 3);
                row.addProperty("time", r.get("mark_time").getAsString());
                rows.add(0, row);
            }
        } else {
            for (JsonObject o : orders.values()) {
                if (!o.getAsJsonObject("master").get("user_id").getAsString().equals(uid)) continue;
                DevServer.User buyer = DevServer.userById(o.get("owner").getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("uid", String.valueOf(o.get("owner").getAsInt()));
                row.addProperty("nickname", buyer == null ? "" : buyer.nickname);
                row.addProperty("content", o.get("ser_name").getAsString());
                row.addProperty("time", o.get("created_at").getAsString());
                rows.add(row);
            }
            rows.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        }
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) items.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * The seed diviners recommended to the caller: whether the caller follows each (followStatus),
     * their consultations (totalCount: orders) and good ones (goodCount: reviews averaging 4 stars
     * or more), the chat and voice links, and the users who rated them: {"items"}.
     */
    private static JsonObject chatRecommend(DevServer.User u) {
        JsonArray items = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            String uid = d.get("uid").getAsString();
            int total = 0;
            for (JsonObject o : orders.values()) if (o.getAsJsonObject("master").get("user_id").getAsString().equals(uid)) total++;
            int good = 0;
            JsonArray raters = new JsonArray();
            for (JsonObject r : reviews) {
                if (!r.get("master_uid").getAsString().equals(uid)) continue;
                double mean = (r.get("quality_star").getAsDouble() + r.get("attitude_star").getAsDouble() + r.get("reply_star").getAsDouble()) / 3;
                if (mean >= 4) good++;
                JsonObject rater = new JsonObject();
                rater.addProperty("uid", r.getAsJsonObject("user").get("uid").getAsInt());
                rater.addProperty("nickname", r.getAsJsonObject("user").get("nickname").getAsString());
                rater.addProperty("avatar", "");
                raters.add(rater);
            }
            JsonObject item = new JsonObject();
            item.addProperty("uid", d.get("uid").getAsInt());
            item.addProperty("followStatus", u.following.contains(d.get("uid").getAsInt()) ? 1 : 0);
            item.addProperty("name", d.get("nickname").getAsString());
            item.addProperty("avatar", d.get("avatar").getAsString());
            item.addProperty("goodCount", good);
            item.addProperty("totalCount", total);
            JsonObject chat = new JsonObject();
            chat.addProperty("text", "聊天");
            chat.addProperty("url", "interlocution://chat?uid=" + uid);
            item.add("chat", chat);
            JsonObject voice = new JsonObject();
            voice.addProperty("text", "语音");
            voice.addProperty("url", "interlocution://voice?uid=" + uid);
            item.add("voice", voice);
            item.add("answerUsers", raters);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** One page of the seed diviners of a chat list: "chating" those with an order, else all: {"commonArrayResp": {"list"}}. */
    private static JsonObject chatList(Map<String, String> q) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            boolean consulted = false;
            for (JsonObject o : orders.values()) consulted |= o.getAsJsonObject("master").get("user_id").getAsString().equals(d.get("uid").getAsString());
            if ("chating".equals(q.get("type")) && !consulted) continue;
            JsonObject row = new JsonObject();
            row.addProperty("uid", d.get("uid").getAsInt());
            row.addProperty("nickname", d.get("nickname").getAsString());
            row.addProperty("avatar", d.get("avatar").getAsString());
            rows.add(row);
        }
        int limit = DevServer.intOf(q.get("limit"), 10);
        int from = DevServer.intOf(q.get("page"), 0) * limit;
        JsonArray list = new JsonArray();
        for (int i = from; i < rows.size() && i < from + limit; i++) list.add(rows.get(i));
        JsonObject common = new JsonObject();
        common.add("list", list);
        JsonObject o = new JsonObject();
        o.add("commonArrayResp", common);
        return o;
    }
}
