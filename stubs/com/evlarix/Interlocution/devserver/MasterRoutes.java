// Replacement server (see DevServer): the diviners' service orders. Called from DevServer.route
// under its lock; orders live in memory here, priced from the seed services (cents) less the seed
// coupon the body names. Answers null for paths that aren't these.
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
        if ("GET".equals(method) && path.matches("divination/order/[^/]+")) return order(DevServer.user(auth), path.substring("divination/order/".length()));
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
        JsonObject out = new JsonObject();
        out.addProperty("order_id", id);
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
     * with the user, its lowest such service price in cents and its service names; sorted by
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
}
