// Replacement server (see DevServer): the birthday, zodiac and festival screens. Called from
// DevServer.route under its lock; answers null for paths that aren't these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AstroRoutes {
    private AstroRoutes() {
    }

    // The fixed-date festivals: month, day, name.
    private static final Object[][] FESTIVALS = {
            {1, 1, "元旦"}, {2, 14, "情人节"}, {3, 8, "妇女节"}, {5, 1, "劳动节"}, {6, 1, "儿童节"},
            {9, 10, "教师节"}, {10, 1, "国庆节"}, {12, 25, "圣诞节"}};

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET".equals(method) && path.equals("festivals")) return festivals(LocalDate.now());
        if ("POST".equals(method) && path.equals("astro/perfect")) return savePerfect(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("astro/perfect")) return perfectList(DevServer.user(auth));
        if ("PUT".equals(method) && path.matches("astro/perfect/\\d+")) return changePerfect(DevServer.user(auth), Integer.parseInt(path.substring("astro/perfect/".length())), DevServer.json(body));
        if ("DELETE".equals(method) && path.matches("astro/perfect/\\d+")) return deletePerfect(DevServer.user(auth), Integer.parseInt(path.substring("astro/perfect/".length())));
        if ("POST".equals(method) && path.equals("astro/perfect/switch")) return switchNatal(DevServer.user(auth), DevServer.json(body));
        if ("POST".equals(method) && path.equals("astro/reading")) return reading(DevServer.json(body));
        if ("POST".equals(method) && path.equals("astro/chart")) return chart(DevServer.json(body));
        if ("POST".equals(method) && path.equals("forum/circle")) return newCircle(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("newyear/lucky")) return newYearLuck(q, LocalDate.now());
        if ("GET".equals(method) && path.equals("birth/menu")) return birthMenu();
        if ("GET".equals(method) && path.equals("weixin/binding")) return weixinBinding(DevServer.user(auth));
        if ("POST".equals(method) && path.equals("account/sns/weixin_token")) return weixinToken(DevServer.json(body));
        if ("POST".equals(method) && path.equals("account/sns/bind")) return bindSns(DevServer.user(auth), DevServer.decryptData(body));
        if ("POST".equals(method) && path.equals("account/sns/weixin_userinfo")) return weixinUser(DevServer.json(body));
        if ("GET".equals(method) && path.equals("birth/invite")) return birthInvite(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("weixin/follow")) return weixinFollow(DevServer.user(auth));
        return null;
    }

    /** Each festival at its next date from today (today counts), with the days left, soonest first: {"items"}. */
    static JsonObject festivals(LocalDate today) {
        List<JsonObject> rows = new ArrayList<>();
        for (Object[] f : FESTIVALS) {
            LocalDate next = LocalDate.of(today.getYear(), (Integer) f[0], (Integer) f[1]);
            if (next.isBefore(today)) next = next.plusYears(1);
            JsonObject row = new JsonObject();
            row.addProperty("title", (String) f[2]);
            row.addProperty("date", next.toString());
            row.addProperty("days", ChronoUnit.DAYS.between(today, next));
            row.addProperty("image_url", "");
            row.addProperty("url", "");
            rows.add(row);
        }
        rows.sort(java.util.Comparator.comparingInt(r -> r.get("days").getAsInt()));
        JsonArray items = new JsonArray();
        rows.forEach(items::add);
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The birth data (charts' information) each user saved, by uid, oldest first. */
    static final Map<Integer, List<JsonObject>> PERFECT = new java.util.HashMap<>();
    private static int nextPerfectId = 1;

    /** Keeps the body's birth data and places under a new perfect_id: {"status": 1, "perfect_id"}. */
    static synchronized JsonObject savePerfect(DevServer.User u, JsonObject body) {
        JsonObject row = body.deepCopy();
        row.remove("r");
        row.addProperty("perfect_id", nextPerfectId++);
        PERFECT.computeIfAbsent(u.uid, k -> new ArrayList<>()).add(row);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("perfect_id", row.get("perfect_id").getAsInt());
        return o;
    }

    /** Changes the caller's saved birth data of that perfect_id to the body's: {"status": 1, "perfect_id"}. */
    static synchronized JsonObject changePerfect(DevServer.User u, int id, JsonObject body) {
        for (JsonObject row : PERFECT.getOrDefault(u.uid, new ArrayList<>())) {
            if (row.get("perfect_id").getAsInt() != id) continue;
            for (String key : body.keySet()) if (!key.equals("r")) row.add(key, body.get(key));
            JsonObject o = new JsonObject();
            o.addProperty("status", 1);
            o.addProperty("perfect_id", id);
            return o;
        }
        throw new DevServer.Failure(404, "星盘不存在");
    }

    /** The caller's saved birth data of that perfect_id; 404 when the caller has none such. */
    static synchronized JsonObject perfect(DevServer.User u, String id) {
        for (JsonObject row : PERFECT.getOrDefault(u.uid, new ArrayList<>())) if (row.get("perfect_id").getAsString().equals(id)) return row;
        throw new DevServer.Failure(404, "星盘不存在");
    }

    /** The caller's saved birth data, the own (natal, is_natal "1") chart first, else oldest first: {"items"}. */
    static synchronized JsonObject perfectList(DevServer.User u) {
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        List<JsonObject> rows = new ArrayList<>(PERFECT.getOrDefault(u.uid, new ArrayList<>()));
        rows.sort(java.util.Comparator.comparingInt(r -> isNatal(r) ? 0 : 1));
        for (JsonObject row : rows) items.add(row);
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    private static boolean isNatal(JsonObject row) {
        return row.has("is_natal") && "1".equals(row.get("is_natal").getAsString());
    }

    private static JsonObject status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** Deletes one of the caller's saved charts; the own (natal) chart can't be: {"status": 1} or status 0 and a msg. */
    static synchronized JsonObject deletePerfect(DevServer.User u, int id) {
        List<JsonObject> rows = PERFECT.getOrDefault(u.uid, new ArrayList<>());
        for (JsonObject row : rows) {
            if (row.get("perfect_id").getAsInt() != id) continue;
            if (isNatal(row)) return status(0, "本命盘不能删除");
            rows.remove(row);
            return status(1, "");
        }
        return status(0, "星盘不存在");
    }

    /** Makes the caller's chart of that perfect_id the natal one (the others stop being): {"status": 1} or status 0 and a msg. */
    static synchronized JsonObject switchNatal(DevServer.User u, JsonObject body) {
        String id = body.has("perfect_id") ? body.get("perfect_id").getAsString() : "";
        List<JsonObject> rows = PERFECT.getOrDefault(u.uid, new ArrayList<>());
        if (rows.stream().noneMatch(r -> r.get("perfect_id").getAsString().equals(id))) return status(0, "星盘不存在");
        for (JsonObject row : rows) row.addProperty("is_natal", row.get("perfect_id").getAsString().equals(id) ? "1" : "0");
        return status(1, "");
    }

    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
    private static final int[] SIGN_START = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /** The sun sign of a "yyyy-MM-dd..." date. */
    static String sunSign(String date) {
        int month = Integer.parseInt(date.substring(5, 7));
        int day = Integer.parseInt(date.substring(8, 10));
        return SIGNS[day < SIGN_START[month - 1] ? month - 1 : month % 12];
    }

    /** A chart reading of the main birth data: {"items": [{id, firstText, secondText}]} (sign, birth time, place); 400 without a valid date. */
    static JsonObject reading(JsonObject body) {
        String date = body.has("main_date") ? body.get("main_date").getAsString() : "";
        if (!date.matches("\\d{4}[-.]\\d{2}[-.]\\d{2}.*")) throw new DevServer.Failure(400, "出生时间有误");
        String name = body.has("main_name") ? body.get("main_name").getAsString() : "";
        String[][] rows = {
                {"太阳星座", name + "的太阳在" + sunSign(date)},
                {"出生时间", date + " " + (body.has("main_time_zone") ? body.get("main_time_zone").getAsString() : "")},
                {"出生地", (body.has("main_lat") ? body.get("main_lat").getAsString() : "") + "," + (body.has("main_lng") ? body.get("main_lng").getAsString() : "")}};
        JsonArray items = new JsonArray();
        for (int i = 0; i < rows.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", 100 + i);
            item.addProperty("firstText", rows[i][0]);
            item.addProperty("secondText", rows[i][1]);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The sun's ecliptic longitude on a "yyyy-MM-dd..." date: its sign (as sunSign) and a degree a day from the sign's first day. */
    static double sunLongitude(String date) {
        LocalDate day = LocalDate.parse(date.substring(0, 10).replace('.', '-'));
        int month = day.getMonthValue();
        int k = day.getDayOfMonth() < SIGN_START[month - 1] ? month - 1 : month % 12; // SIGNS[k], from 摩羯
        int startMonth = (k + 11) % 12;
        LocalDate start = LocalDate.of(day.getYear(), startMonth + 1, SIGN_START[startMonth]);
        if (start.isAfter(day)) start = start.minusYears(1);
        return (k + 9) % 12 * 30 + Math.min(ChronoUnit.DAYS.between(start, day), 29);
    }

    /** The point at distance r from the centre (c, c) at ecliptic longitude lon, the ascendant asc on the left, signs running anticlockwise. */
    private static JsonObject at(double c, double r, double lon, double asc) {
        double a = Math.toRadians(lon - asc);
        JsonObject p = new JsonObject();
        p.addProperty("x", c - r * Math.cos(a));
        p.addProperty("y", c + r * Math.sin(a));
        return p;
    }

    private static JsonObject label(JsonObject p, String color, String text, String symbol) {
        p.addProperty("color", color);
        p.addProperty("text", text);
        p.addProperty("symbol", symbol);
        return p;
    }

    private static final String[] ELEMENT_COLORS = {"E0533D", "9C6B3C", "3D9BE0", "3DB07A"}; // fire, earth, air, water

    /**
     * A natal chart of the body's birth data ("birthday" with its hour, noon without; "radius" the
     * view's half width), as AstrolabeView draws it in view pixels about (radius, radius): the twelve
     * signs, twelve equal houses from the ascendant (the sun's longitude turned 15° an hour from six
     * o'clock) and the sun in its sign; 400 without a valid date: {"astro"}.
     */
    static JsonObject chart(JsonObject body) {
        String date = DevServer.str(body, "birthday");
        if (!date.matches("\\d{4}[-.]\\d{2}[-.]\\d{2}.*")) throw new DevServer.Failure(400, "出生时间有误");
        double c = DevServer.str(body, "radius").isEmpty() ? 540 : Double.parseDouble(DevServer.str(body, "radius"));
        int hour = date.matches(".{10} \\d{2}:.*") ? Integer.parseInt(date.substring(11, 13)) : 12;
        double sun = sunLongitude(date), asc = ((sun + (hour - 6) * 15) % 360 + 360) % 360;
        double signIn = 0.8 * c, houseIn = 0.65 * c, planets = 0.4 * c;
        JsonObject params = new JsonObject();
        params.addProperty("maxRadius", c);
        params.addProperty("radius", c);
        params.addProperty("signRadius", signIn);
        params.addProperty("houseOutRadius", signIn);
        params.addProperty("houseInRadius", houseIn);
        params.addProperty("planetsRadius", planets);
        JsonArray signs = new JsonArray(), houses = new JsonArray(), sunOnly = new JsonArray();
        for (int i = 0; i < 12; i++) {
            JsonObject line = at(c, signIn, i * 30, asc), outer = at(c, c, i * 30, asc);
            line.add("x1", line.remove("x"));
            line.add("y1", line.remove("y"));
            line.add("x2", outer.get("x"));
            line.add("y2", outer.get("y"));
            JsonObject sign = new JsonObject();
            sign.add("position", line);
            sign.add("position_sign", label(at(c, 0.9 * c, i * 30 + 15, asc), ELEMENT_COLORS[i % 4], SIGNS[(i + 3) % 12], Integer.toHexString(0x2648 + i)));
            sign.add("position_planet", label(at(c, 0.9 * c, i * 30 + 15, asc), "", "", ""));
            signs.add(sign);
            JsonObject house = new JsonObject();
            house.addProperty("id", i + 1);
            house.add("houseIn_position", at(c, houseIn, asc + i * 30, asc));
            house.add("houseOut_position", at(c, signIn, asc + i * 30, asc));
            house.add("show_position", label(at(c, (houseIn + signIn) / 2, asc + i * 30 + 15, asc), "666666", String.valueOf(i + 1), ""));
            houses.add(house);
        }
        JsonObject planet = new JsonObject();
        planet.addProperty("id", 0);
        planet.addProperty("name", "太阳");
        planet.add("position", at(c, planets, sun, asc));
        planet.add("extend_position", at(c, planets + 0.08 * c, sun, asc));
        planet.add("show_position", label(at(c, planets + 0.16 * c, sun, asc), ELEMENT_COLORS[0], "太阳", "2609"));
        sunOnly.add(planet);
        JsonObject astro = new JsonObject();
        astro.add("params", params);
        astro.add("sign", signs);
        astro.add("houses", houses);
        astro.add("planets", sunOnly);
        JsonObject o = new JsonObject();
        o.add("astro", astro);
        return o;
    }

    /** The question circles opened, by id: the kind ("api") and its owner. */
    static final Map<String, JsonObject> CIRCLES = new java.util.HashMap<>();

    /** Opens a question circle of the body's kind for the caller: {"status": 1, "data": {"id"}}. */
    static synchronized JsonObject newCircle(DevServer.User u, JsonObject body) {
        String id = "c" + (CIRCLES.size() + 1);
        JsonObject circle = new JsonObject();
        circle.addProperty("api", body.has("api") ? body.get("api").getAsString() : "");
        circle.addProperty("uid", u.uid);
        CIRCLES.put(id, circle);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        JsonObject o = status(1, "");
        o.add("data", data);
        return o;
    }

    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /**
     * The new-year luck of the name and birthday asked: the keyword is the birth year's animal, the
     * lucky times are the birthday and the first days of the coming year's months m with
     * (m - 1) % 3 == animal % 3 (four months): {avatar, name, keyword, keywords, jiyu,
     * words, times: [{time, desc}]}; 400 without a birthday or its year.
     */
    static JsonObject newYearLuck(Map<String, String> q, LocalDate today) {
        String birthday = q.getOrDefault("birthday", "");
        if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}") || birthday.startsWith("0000")) throw new DevServer.Failure(400, "请先填写生日");
        LocalDate birth = LocalDate.parse(birthday);
        int animal = Math.floorMod(birth.getYear() - 4, 12);
        int year = today.getYear() + 1;
        String name = q.getOrDefault("name", "");
        JsonObject o = new JsonObject();
        o.addProperty("avatar", "");
        o.addProperty("name", name);
        o.addProperty("keyword", ANIMALS[animal]);
        o.addProperty("keywords", ANIMALS[animal] + "·" + ANIMALS[(animal + 4) % 12] + "·" + ANIMALS[(animal + 8) % 12]);
        o.addProperty("jiyu", name + "，" + year + "年" + ANIMALS[animal] + "年生人顺遂");
        o.addProperty("words", birth.getMonthValue() + "月" + birth.getDayOfMonth() + "日生");
        JsonArray times = new JsonArray();
        JsonObject bd = new JsonObject();
        bd.addProperty("time", LocalDate.of(year, birth.getMonthValue(), Math.min(birth.getDayOfMonth(), 28)).toString());
        bd.addProperty("desc", "生日");
        times.add(bd);
        for (int m = 1; m <= 12; m++) {
            if ((m - 1) % 3 != animal % 3) continue;
            JsonObject t = new JsonObject();
            t.addProperty("time", LocalDate.of(year, m, 1).toString());
            t.addProperty("desc", m + "月初");
            times.add(t);
        }
        o.add("times", times);
        return o;
    }

    /** The birthday menu's entries: id, title, link, whether it is new (badged), its label colour (-1 the default). */
    static final Object[][] BIRTH_MENU = {
            {1, "新年运势", "https://birthday.example/newyear", true, -1L},
            {2, "节日", "interlocution://festival", false, 0xE8B04AL},
            {3, "星座", "interlocution://zodiac", false, -1L}};

    /** The soonest festival as its page's link reads it: {days, label, dayLabel}, URL-encoded. */
    static String festivalIntent(LocalDate today) {
        JsonObject next = festivals(today).getAsJsonArray("items").get(0).getAsJsonObject();
        LocalDate date = LocalDate.parse(next.get("date").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("days", next.get("days").getAsInt());
        o.addProperty("label", next.get("title").getAsString());
        o.addProperty("dayLabel", date.getMonthValue() + "月" + date.getDayOfMonth() + "日");
        return java.net.URLEncoder.encode(o.toString(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The menu: {"items": [{id, title, img, uri, show_badge, label_color}]}; the festival entry links the soonest festival. */
    static JsonObject birthMenu() {
        JsonArray items = new JsonArray();
        for (Object[] m : BIRTH_MENU) {
            JsonObject item = new JsonObject();
            item.addProperty("id", (Integer) m[0]);
            item.addProperty("title", (String) m[1]);
            item.addProperty("img", "");
            item.addProperty("uri", m[2].equals("interlocution://festival") ? m[2] + "?intent=" + festivalIntent(LocalDate.now()) : (String) m[2]);
            item.addProperty("show_badge", (Boolean) m[3]);
            item.addProperty("label_color", (Long) m[4]);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The WeChat openid bound to each account (uid), and the reverse. */
    static final Map<Integer, String> WEIXIN_OF = new java.util.HashMap<>();
    static final Map<String, Integer> OWNER_OF = new java.util.HashMap<>();

    /** Whether the caller's account has WeChat bound: {"status": "1", "binding": 0|1}. */
    static synchronized JsonObject weixinBinding(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("binding", WEIXIN_OF.containsKey(u.uid) ? 1 : 0);
        return o;
    }

    /** Stands in for WeChat's code exchange: the code's token and openid ({access_token, openid}); 400 without a code. */
    static JsonObject weixinToken(JsonObject body) {
        String code = DevServer.str(body, "code");
        if (code.isEmpty()) throw new DevServer.Failure(400, "授权码为空");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", "wxat-" + code);
        o.addProperty("openid", "wxid-" + code);
        return o;
    }

    /**
     * Binds the (decrypted) body's WeChat openid to the caller; an openid bound to another account
     * is refused with 409 unless override is 1, then moved: {"status": 1}.
     */
    static synchronized JsonObject bindSns(DevServer.User u, JsonObject body) {
        String openid = DevServer.str(body, "openid");
        if (openid.isEmpty() || DevServer.str(body, "access_token").isEmpty()) throw new DevServer.Failure(400, "授权信息不完整");
        Integer owner = OWNER_OF.get(openid);
        if (owner != null && owner != u.uid) {
            if (!"1".equals(DevServer.str(body, "override"))) throw new DevServer.Failure(409, "该微信已绑定其他账号，是否改绑到当前账号？");
            WEIXIN_OF.remove(owner);
        }
        String old = WEIXIN_OF.put(u.uid, openid);
        if (old != null) OWNER_OF.remove(old);
        OWNER_OF.put(openid, u.uid);
        return status(1, "");
    }

    /** Stands in for WeChat's profile of an openid: {nickname, headimgurl, openid}. */
    static JsonObject weixinUser(JsonObject body) {
        String openid = DevServer.str(body, "openid");
        JsonObject o = new JsonObject();
        o.addProperty("nickname", "微信" + openid.substring(Math.max(0, openid.length() - 4)));
        o.addProperty("headimgurl", "");
        o.addProperty("openid", openid);
        return o;
    }

    /** The caller's link that friends open to fill in their birthday: {"url"}. */
    static JsonObject birthInvite(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("url", DevServer.url() + "birth/fill?uid=" + u.uid);
        return o;
    }

    /** The openids that follow the official WeChat account (none unless a test adds one, as WeChat would tell). */
    static final java.util.Set<String> OFFICIAL_FOLLOWERS = new java.util.HashSet<>();

    /** Whether the caller's bound WeChat follows the official account: {"subscribe": 0|1}. */
    static synchronized JsonObject weixinFollow(DevServer.User u) {
        String openid = WEIXIN_OF.get(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("subscribe", openid != null && OFFICIAL_FOLLOWERS.contains(openid) ? 1 : 0);
        return o;
    }

    /** WeChat's word that this openid follows the official account. */
    public static synchronized void followOfficialAccount(String openid) {
        OFFICIAL_FOLLOWERS.add(openid);
    }
}
