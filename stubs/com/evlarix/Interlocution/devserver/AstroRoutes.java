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

final class AstroRoutes {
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

    /** The caller's saved birth data, oldest first: {"items"}. */
    static synchronized JsonObject perfectList(DevServer.User u) {
        com.google.gson.JsonArray items = new com.google.gson.JsonArray();
        for (JsonObject row : PERFECT.getOrDefault(u.uid, new ArrayList<>())) items.add(row);
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }
}
