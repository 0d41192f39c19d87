// Replacement-server endpoints of the home tab (fragment.HomeFragment): recommended diviners under
// the filter popup's choices, the filter groups, the user's chat discount and first-recharge state,
// all computed from the seed catalogue and the signed-in user's in-memory state.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ShellRoutes {
    private ShellRoutes() {
    }

    /** Price ceilings (diamonds) the filter popup offers. */
    private static final int[] PRICES = {40, 100};

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET qiyi/chat/recommend_list_v6":
                return recommend(q);
            case "GET qiyi/chat/filters/v2":
                return filters();
            case "GET qiyi/chat/user/discount":
                return discount(DevServer.user(auth));
            case "POST store/wallet/rechargeAbout":
                return rechargeAbout(DevServer.user(auth));
            default:
                return null;
        }
    }

    /**
     * One page of the seed diviners whose cheapest service is within the "price" ceiling (-1: any),
     * and, with "have_live" 1, only those with a live room. Each row opens the diviner's page, or
     * their room when they are live.
     */
    private static JsonObject recommend(Map<String, String> q) {
        int page = DevServer.intOf(q.get("page"), 0);
        int limit = DevServer.intOf(q.get("limit"), 10);
        int price = DevServer.intOf(q.get("price"), -1);
        boolean liveOnly = DevServer.intOf(q.get("have_live"), -1) == 1;
        JsonArray all = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            int uid = d.get("uid").getAsInt();
            int lowest = Integer.MAX_VALUE;
            for (JsonElement sv : d.getAsJsonArray("services")) lowest = Math.min(lowest, sv.getAsJsonObject().get("price").getAsInt());
            if (price >= 0 && lowest > price) continue;
            String liveUri = "";
            for (JsonElement r : DevServer.seed.getAsJsonArray("live_rooms")) {
                JsonObject room = r.getAsJsonObject();
                if (room.getAsJsonObject("user").get("id").getAsInt() == uid) liveUri = room.get("uri").getAsString();
            }
            if (liveOnly && liveUri.isEmpty()) continue;
            JsonObject item = new JsonObject();
            item.addProperty("uid", uid);
            item.addProperty("nickname", d.get("nickname").getAsString());
            item.addProperty("avatar", d.get("avatar").getAsString());
            item.addProperty("title", d.get("intro").getAsString());
            item.addProperty("price", lowest);
            item.addProperty("status", 1);
            item.addProperty("live_uri", liveUri);
            item.addProperty("uri", "interlocution://homepage?intent=%7B%22uid%22%3A" + uid + "%7D");
            all.add(item);
        }
        JsonArray items = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) items.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The filter groups: price ceilings and "live now". */
    private static JsonObject filters() {
        JsonArray priceOptions = new JsonArray();
        for (int p : PRICES) priceOptions.add(option("≤ " + p, "price", p));
        JsonArray liveOptions = new JsonArray();
        liveOptions.add(option("Live", "have_live", 1));
        JsonArray items = new JsonArray();
        items.add(group("Price", priceOptions));
        items.add(group("Live", liveOptions));
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static JsonObject option(String name, String alias, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("alias", alias);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject group(String title, JsonArray info) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("icon", "");
        o.add("info", info);
        return o;
    }

    /** New users (free minutes left) have a first-chat discount; it ends once they are used. */
    private static JsonObject discount(DevServer.User u) {
        JsonObject o = new JsonObject();
        boolean active = u.freeMinutes > 0;
        o.addProperty("status", active ? 1 : 0);
        o.addProperty("tips", active ? u.freeMinutes + " free minutes" : "");
        o.addProperty("discount_surplus_minutes", active ? u.freeMinutes : 0);
        o.addProperty("uri", "");
        return o;
    }

    /** Whether the user has recharged (holds diamonds); before that, the first-recharge offer. */
    private static JsonObject rechargeAbout(DevServer.User u) {
        boolean recharged = u.balance > 0;
        JsonObject act = new JsonObject();
        act.addProperty("first_recharge_status", recharged ? 1 : 0);
        act.addProperty("mark_icon", "");
        act.addProperty("banner", "");
        JsonObject o = new JsonObject();
        o.addProperty("isRecharge", recharged ? 1 : 0);
        o.addProperty("is_control", 0);
        o.addProperty("recharge_tag", "");
        o.add("rechargeAct", act);
        return o;
    }
}
