// Replacement-server endpoints of the home tab (fragment.HomeFragment): recommended diviners under
// the filter popup's choices, the filter groups, the user's chat discount and first-recharge state,
// all computed from the seed catalogue and the signed-in user's in-memory state.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class ShellRoutes {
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
            case "GET shop/cities":
                return cities(q.get("version"));
            case "GET shop/filters":
                return shopFilters(DevServer.intOf(q.get("area_id"), 0));
            case "GET app/config":
                return appConfig(auth);
            case "GET app/uri":
                return uriConfig(DevServer.intOf(q.get("type"), 0));
            case "GET app/uris":
                return uriList(DevServer.intOf(q.get("type"), 0));
            case "GET store/wallet/rechargeStatus":
                return rechargeStatus(DevServer.user(auth));
            case "POST app/notice/ack":
                return ack(DevServer.user(auth), body);
            case "POST app/exit":
                return exitPrompt(auth);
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

    // --- the older shop filter screen (FilterMenuActivity) ----------------------------------------

    /** The shop's address data: province id, name, then cities {id, name, districts {id, name}}. */
    private static final Object[][] CITIES = {
            {44, "广东", new Object[][]{{4401, "广州", new Object[][]{{440106, "天河区"}, {440104, "越秀区"}, {440111, "白云区"}}},
                    {4403, "深圳", new Object[][]{{440305, "南山区"}}}}},
            {11, "北京", new Object[][]{{1101, "北京", new Object[][]{{110105, "朝阳区"}}}}},
    };
    private static final String CITY_VERSION = "2";

    /** Goods of the shop: name, brand, price, district id, tags. */
    private static final Object[][] GOODS = {
            {"Cake", "Sweet Co", 38, 440106, new String[]{"门店自提"}},
            {"Tea", "Leaf", 25, 440106, new String[]{"专人配送", "超值优惠"}},
            {"Bread", "Sweet Co", 12, 440104, new String[]{"门店自提"}},
            {"Noodles", "Bowl", 30, 440305, new String[]{"最快3小时送达"}},
            {"Duck", "Bowl", 98, 110105, new String[]{"精品品牌", "专人配送"}},
    };

    /** The address data, or only the version when the app already holds it. */
    private static JsonObject cities(String version) {
        JsonObject o = new JsonObject();
        o.addProperty("version", CITY_VERSION);
        if (CITY_VERSION.equals(version)) return o;
        JsonArray provinces = new JsonArray();
        for (Object[] p : CITIES) {
            JsonArray cities = new JsonArray();
            for (Object[] c : (Object[][]) p[2]) {
                JsonArray districts = new JsonArray();
                for (Object[] d : (Object[][]) c[2]) districts.add(place((Integer) d[0], (String) d[1]));
                JsonObject city = place((Integer) c[0], (String) c[1]);
                city.add("districts", districts);
                cities.add(city);
            }
            JsonObject province = place((Integer) p[0], (String) p[1]);
            province.add("cities", cities);
            provinces.add(province);
        }
        o.add("provinces", provinces);
        return o;
    }

    private static JsonObject place(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /**
     * The filters for the goods of an area (a district id, a city id or a province id; 0 is
     * everywhere): their brands, the price with a custom range, and their tags, each led by "全部".
     */
    private static JsonObject shopFilters(int area) {
        java.util.Set<String> brands = new java.util.TreeSet<>();
        java.util.Set<String> tags = new java.util.TreeSet<>();
        for (Object[] g : GOODS) {
            int district = (Integer) g[3];
            if (area != 0 && area != district && area != district / 100 && area != district / 10000) continue;
            brands.add((String) g[1]);
            tags.addAll(java.util.Arrays.asList((String[]) g[4]));
        }
        JsonArray items = new JsonArray();
        items.add(item("品牌", false, brands, null));
        JsonObject diy = option("自定义");
        diy.addProperty("smallValue", -1);
        diy.addProperty("bigValue", -1);
        items.add(item("价格", false, new java.util.TreeSet<>(java.util.Arrays.asList("0-50", "50-100")), diy));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("tagItem", item("标签", true, tags, null));
        return o;
    }

    private static JsonObject item(String label, boolean multi, java.util.Set<String> names, JsonObject diy) {
        JsonArray values = new JsonArray();
        JsonObject all = option("全部");
        all.addProperty("selected", true);
        values.add(all);
        for (String n : names) values.add(option(n));
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("canMulti", multi);
        o.add("values", values);
        if (diy != null) o.add("diyValue", diy);
        return o;
    }

    private static JsonObject option(String label) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("selected", false);
        o.addProperty("smallValue", -1);
        o.addProperty("bigValue", -1);
        return o;
    }

    // --- the older main screen (top-level MainActionActivity): start configuration, link list, recharge state, notices

    /** Notices acknowledged, by account, and exit prompts, by token ("" for none): what the server was told. */
    static final Map<String, java.util.List<Long>> acks = new java.util.HashMap<>();
    static final Map<String, Integer> exits = new java.util.HashMap<>();

    /**
     * The start configuration: the activity page's link (opened in the app's browser), and for a signed-in user who never
     * recharged a dialog offering the wallet (its second button closes); none for others.
     */
    private static JsonObject appConfig(String auth) {
        JsonObject config = new JsonObject();
        JsonObject page = new JsonObject();
        page.addProperty("url", DevServer.url() + "activity/page");
        try {
            config.addProperty("activity_url", "interlocution://webbrowser?intent=" + java.net.URLEncoder.encode(page.toString(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject o = new JsonObject();
        o.add("config", config);
        o.add("sessions", new JsonArray());
        DevServer.User u = null;
        try {
            u = DevServer.user(auth);
        } catch (DevServer.Failure notSignedIn) {
        }
        if (u != null && u.balance <= 0) {
            JsonObject dialog = new JsonObject();
            dialog.addProperty("title", "首充");
            dialog.addProperty("message", u.nickname + "，余额为 0");
            JsonObject pos = new JsonObject();
            pos.addProperty("text", "充值");
            pos.addProperty("action", "interlocution://wallet");
            dialog.add("positive", pos);
            JsonObject neg = new JsonObject();
            neg.addProperty("text", "取消");
            neg.addProperty("action", "");
            dialog.add("negative", neg);
            o.add("dialog", dialog);
        }
        return o;
    }

    /** Where the link list of this kind lies. */
    private static JsonObject uriConfig(int type) {
        JsonObject o = new JsonObject();
        o.addProperty("uri", DevServer.url() + "app/uris?type=" + type);
        return o;
    }

    /** The link list of this kind: the app's routes that its pages may open. */
    private static JsonArray uriList(int type) {
        JsonArray a = new JsonArray();
        a.add("interlocution://wallet");
        if (type == 1) a.add("interlocution://imchat");
        return a;
    }

    private static JsonObject rechargeStatus(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("isRecharge", u.balance > 0 ? 1 : 0);
        return o;
    }

    private static JsonObject ack(DevServer.User u, String body) {
        JsonObject b = com.google.gson.JsonParser.parseString(body).getAsJsonObject();
        String account = b.has("account") ? b.get("account").getAsString() : "";
        synchronized (acks) {
            acks.computeIfAbsent(account.isEmpty() ? String.valueOf(u.uid) : account, k -> new java.util.ArrayList<>()).add(b.get("time").getAsLong());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    /** The notice times (ms) the client acknowledged for that IM account, oldest first. */
    public static java.util.List<Long> acksOf(String account) {
        synchronized (acks) {
            return new java.util.ArrayList<>(acks.getOrDefault(account, java.util.Collections.emptyList()));
        }
    }

    private static JsonObject exitPrompt(String auth) {
        String key = auth == null ? "" : auth;
        exits.merge(key, 1, Integer::sum);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("count", exits.get(key));
        return o;
    }
}
