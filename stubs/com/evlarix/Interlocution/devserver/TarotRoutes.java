// Replacement server (see DevServer): the endpoint of the tarot ask flow. Called from
// DevServer.route under its lock; state lives in memory here. Answers null for paths that aren't
// these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class TarotRoutes {
    private TarotRoutes() {
    }

    // The forum circle that questions of each kind ("taluo": tarot) are posted in, by kind; a kind
    // gets the next id the first time it is asked for and keeps it.
    private static final Map<String, Integer> circles = new LinkedHashMap<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET".equals(method) && path.equals("forum/shareCircleId")) return circleOf(q.get("type"));
        return null;
    }

    private static JsonObject circleOf(String type) {
        if (type == null || type.isEmpty()) throw new DevServer.Failure(400, "type missing");
        int id = circles.computeIfAbsent(type, k -> 100 + circles.size() + 1);
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        data.addProperty("type", type);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }
}
