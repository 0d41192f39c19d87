// Replacement server (see DevServer): the endpoints of the background workers (install tracking).
// Called from DevServer.route under its lock; state lives in memory here.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

final class PushRoutes {
    private PushRoutes() {
    }

    // Installs reported per share-link hash.
    private static final Map<String, Integer> installs = new HashMap<>();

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
}
