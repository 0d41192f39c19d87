// Replacement-server endpoints of the main screen's tabs (consult filters, ...): computed from the
// seed catalogue and the signed-in user's in-memory state.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MainTabRoutes {
    private MainTabRoutes() {
    }

    /** The answer of one of these endpoints, or null when the path is not one of them. */
    static JsonElement route(JsonObject seed, String method, String path, Map<String, String> q, DevServer.User u) {
        switch (method + " " + path) {
            case "GET ask/chat/filters":
                return chatFilters(seed);
            case "GET ask/live/filters":
                return liveFilters(seed);
            case "GET ask/question/list":
                return questions(seed, q.get("last_post_id"), intOf(q.get("limit"), 10), false, "1".equals(q.get("astro")));
            case "GET ask/question/new":
                return questions(seed, q.get("first_post_id"), intOf(q.get("limit"), 10), true, false);
            default:
                return null;
        }
    }

    /** The consult list's filter row, from the seed: each with the filter keys it sets. */
    private static JsonObject chatFilters(JsonObject seed) {
        JsonObject o = new JsonObject();
        o.add("items", seed.getAsJsonArray("chat_filters").deepCopy());
        return o;
    }

    /** The live list's filters: "all", then each keyword the seed rooms carry, once. */
    private static JsonObject liveFilters(JsonObject seed) {
        JsonArray items = new JsonArray();
        java.util.Set<String> keys = new java.util.LinkedHashSet<>();
        keys.add("all");
        for (JsonElement e : seed.getAsJsonArray("live_rooms")) keys.add(e.getAsJsonObject().get("keyword").getAsString());
        for (String key : keys) {
            JsonObject f = new JsonObject();
            f.addProperty("key", key);
            f.addProperty("name", key);
            items.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * The public question feed: the questions the server holds (the seed's and those asked), newest
     * first (by post id): one page older than the cursor, or with newer, the posts newer than it (none
     * for an empty cursor); astro ones only for the astrology list. "period" is the poll interval in
     * seconds; each post carries its time as "HH:mm" and its count of answers.
     */
    private static JsonObject questions(JsonObject seed, String cursor, int limit, boolean newer, boolean astro) {
        java.util.List<QaRoutes.Question> all = new java.util.ArrayList<>(QaRoutes.held());
        all.sort((a, b) -> Integer.compare(b.postId, a.postId));
        boolean noCursor = cursor == null || cursor.isEmpty();
        int at = noCursor ? 0 : Integer.parseInt(cursor);
        JsonArray items = new JsonArray();
        for (QaRoutes.Question p : all) {
            boolean take = newer ? !noCursor && p.postId > at : noCursor || p.postId < at;
            if (!take || items.size() >= limit || astro && !"astro".equals(p.category)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("post_id", String.valueOf(p.postId));
            item.addProperty("content", p.content);
            item.addProperty("created_at", p.created);
            item.addProperty("created_at_hm", new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT).format(new java.util.Date(p.created * 1000)));
            item.addProperty("replyTimes", p.answers.size());
            item.addProperty("price", p.price);
            item.addProperty("category", p.category);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("period", seed.get("question_poll_seconds").getAsInt());
        o.add("items", items);
        return o;
    }

    private static int intOf(String v, int fallback) {
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }
}
