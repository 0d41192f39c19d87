// Replacement server (see DevServer): the endpoints of the background workers (install tracking).
// Called from DevServer.route under its lock; state lives in memory here.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class PushRoutes {
    private PushRoutes() {
    }

    // Installs reported per share-link hash.
    private static final Map<String, Integer> installs = new HashMap<>();
    // Live channels whose recommendation each caller (by token) has accepted.
    private static final Map<String, Set<String>> acceptedLive = new HashMap<>();

    /**
     * An install reports the hash of the link it came from. A hash of a seeded share link answers
     * status 1 with the link's page and channel and counts the install; any other hash status 0.
     */
    static JsonObject trackHash(String body, JsonObject seed) {
        JsonObject req = body == null || body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String hash = req.has("hash") ? req.get("hash").getAsString() : "";
        JsonObject answer = new JsonObject();
        for (JsonElement e : seed.getAsJsonArray("track_links")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("hash").getAsString().equals(hash)) {
                installs.merge(hash, 1, Integer::sum);
                answer.addProperty("status", 1);
                answer.addProperty("hash", hash);
                answer.addProperty("uri", link.get("uri").getAsString());
                answer.addProperty("channel", link.get("channel").getAsString());
                answer.addProperty("installs", installs.get(hash));
                return answer;
            }
        }
        answer.addProperty("status", 0);
        return answer;
    }

    /** The live room with the most watchers that this caller has not yet accepted; no items when none is left. */
    private static JsonObject recommendedRoom(JsonObject seed, String auth) {
        Set<String> accepted = acceptedLive.getOrDefault(auth == null ? "" : auth, new HashSet<>());
        JsonObject best = null;
        for (JsonElement e : seed.getAsJsonArray("live_rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (accepted.contains(room.get("channel").getAsString())) continue;
            if (best == null || room.get("watch_number").getAsInt() > best.get("watch_number").getAsInt()) best = room;
        }
        return best;
    }

    static JsonObject liveRecommend(JsonObject seed, String auth) {
        JsonObject answer = new JsonObject();
        JsonObject room = recommendedRoom(seed, auth);
        if (room != null) {
            JsonObject items = new JsonObject();
            items.addProperty("nick_name", room.getAsJsonObject("user").get("nickname").getAsString());
            items.addProperty("live_cover", room.get("cover").getAsString());
            items.addProperty("live_uri", room.get("uri").getAsString());
            items.addProperty("gender", 0);
            items.addProperty("good_evaluate_count", room.get("total_number").getAsInt());
            items.add("certification", new com.google.gson.JsonArray());
            answer.add("items", items);
        }
        return answer;
    }

    /** Accepting takes the current recommendation off this caller's list. */
    static JsonObject liveRecommendAccept(JsonObject seed, String auth) {
        JsonObject room = recommendedRoom(seed, auth);
        JsonObject answer = new JsonObject();
        answer.addProperty("accepted", room != null);
        if (room != null) {
            acceptedLive.computeIfAbsent(auth == null ? "" : auth, k -> new HashSet<>()).add(room.get("channel").getAsString());
            answer.addProperty("channel", room.get("channel").getAsString());
        }
        return answer;
    }
}
