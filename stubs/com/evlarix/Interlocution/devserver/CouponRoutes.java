// Replacement server (see DevServer): the coupon screen's promo rows (lucky tabs), and the older coupon screen's
// store-mark task (rate the app in the store, then take the reward once). Called from DevServer.route under its lock; answers
// null for paths that aren't these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class CouponRoutes {
    private CouponRoutes() {
    }

    /** The promo rows each page key shows, as the operators set them up: {name, content}. */
    private static final Map<String, String[][]> TABS = Map.of(
            "askTarot_coupon", new String[][]{{"关注公众号，领提问券", "interlocution_official"}, {"微信搜索公众号，每周领券", "Interlocution"}});

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET".equals(method) && path.equals("ask/lucky/tabs")) return tabs(q.get("key"));
        if ("GET".equals(method) && path.equals("ask/tips")) return tips(q.get("alias"));
        if ("GET".equals(method) && path.equals("task/list")) return tasks(DevServer.user(auth), q.get("key"));
        if ("POST".equals(method) && path.equals("task/store_mark/reward")) return storeMarkReward(DevServer.user(auth), DevServer.json(body));
        return null;
    }

    /** The tips the operators set up per screen alias, one per line. */
    private static final Map<String, String> TIPS = Map.of("zz_recharge", "首充礼包每位用户仅限一次\\n钻石到账后可用于咨询和提问");

    /** A screen's tips: {"status": 0, "content"} (lines joined by an escaped newline), or status 1 when the alias has none. */
    private static JsonObject tips(String alias) {
        JsonObject o = new JsonObject();
        String content = alias == null ? null : TIPS.get(alias);
        o.addProperty("status", content == null ? 1 : 0);
        if (content != null) o.addProperty("content", content);
        return o;
    }

    /**
     * The first-recharge offer (forum/activity?type=first_recharge): while the user's wallet is still empty, one offer
     * of 60 diamonds for 6 (pay type 12, a recharge order), its seconds left until the end of today; none after.
     */
    static JsonObject firstRecharge(DevServer.User u) {
        JsonArray items = new JsonArray();
        if (u.balance == 0) {
            java.time.LocalDateTime now = java.time.LocalDateTime.now();
            int left = (int) java.time.Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
            JsonObject offer = new JsonObject();
            offer.addProperty("id", 1);
            offer.addProperty("type", 2);
            offer.addProperty("num", 60);
            offer.addProperty("price", 6);
            offer.addProperty("currency", "¥");
            offer.addProperty("pay_type", 12);
            offer.addProperty("product_id", "first_recharge_60");
            offer.addProperty("time", Math.max(left, 1));
            offer.addProperty("icon", "");
            offer.addProperty("quick_icon", "");
            offer.addProperty("background_url", "");
            offer.addProperty("uri", "");
            items.add(offer);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("items", items);
        return o;
    }

    /** The rows of the page key asked: {"tabs": [{id, name, content, uri, image}]}; an unknown key has none. */
    private static JsonObject tabs(String key) {
        JsonArray tabs = new JsonArray();
        String[][] rows = key == null ? null : TABS.get(key);
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", key + "_" + i);
                t.addProperty("name", rows[i][0]);
                t.addProperty("content", rows[i][1]);
                t.addProperty("uri", "");
                t.addProperty("image", "");
                tabs.add(t);
            }
        }
        JsonObject o = new JsonObject();
        o.add("tabs", tabs);
        return o;
    }

    /** The users who took the store-mark reward. */
    private static final Set<Integer> MARK_REWARDED = new HashSet<>();

    /** The tasks of a kind: the store-mark task ("foreign_app_store_mark") while its reward is open to the user. */
    private static JsonObject tasks(DevServer.User u, String key) {
        JsonArray tasks = new JsonArray();
        if ("foreign_app_store_mark".equals(key) && !MARK_REWARDED.contains(u.uid)) {
            JsonObject t = new JsonObject();
            t.addProperty("id", key);
            t.addProperty("title", "去应用商店评分，得提问券");
            tasks.add(t);
        }
        JsonObject o = new JsonObject();
        o.add("tasks", tasks);
        return o;
    }

    /** Step 0: status "0" while the reward is open, else "1" and why; step 1 (after the review): gives it once. */
    private static JsonObject storeMarkReward(DevServer.User u, JsonObject body) {
        int step = body.has("step") ? body.get("step").getAsInt() : 0;
        JsonObject o = new JsonObject();
        if (MARK_REWARDED.contains(u.uid)) {
            o.addProperty("status", "1");
            o.addProperty("msg", "奖励已领取");
        } else if (step == 0) {
            o.addProperty("status", "0");
            o.addProperty("msg", "");
        } else {
            MARK_REWARDED.add(u.uid);
            o.addProperty("status", "1");
            o.addProperty("msg", "领取成功");
        }
        return o;
    }
}
