// Replacement server (see DevServer): the endpoints of the feedback thread and the profile
// editors. Called from DevServer.route under its lock; state lives in memory here and in
// DevServer's users. Answers null for paths that aren't these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ProfileEditRoutes {
    private ProfileEditRoutes() {
    }

    private static final int PAGE = 20;
    // Feedback threads by device udid, oldest first.
    private static final Map<String, List<JsonObject>> threads = new HashMap<>();
    private static int nextFeedbackId = 1;

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if (path.startsWith("feedback/")) {
            String udid = path.substring("feedback/".length());
            if ("GET".equals(method)) return feedbackPage(udid, DevServer.intOf(q.get("since_id"), 0), DevServer.intOf(q.get("max_id"), 0));
            if ("POST".equals(method)) return addFeedback(udid, DevServer.json(body));
        }
        return null;
    }

    private static List<JsonObject> thread(String udid) {
        return threads.computeIfAbsent(udid, k -> new ArrayList<>());
    }

    /** Newest first: newer than since_id, or older than max_id, or the latest page when both are 0. */
    private static JsonArray feedbackPage(String udid, int sinceId, int maxId) {
        JsonArray out = new JsonArray();
        List<JsonObject> all = thread(udid);
        for (int i = all.size() - 1; i >= 0 && out.size() < PAGE; i--) {
            int id = all.get(i).get("id").getAsInt();
            if (sinceId > 0 ? id > sinceId : maxId <= 0 || id < maxId) out.add(all.get(i));
        }
        return out;
    }

    private static JsonObject addFeedback(String udid, JsonObject f) {
        String type = DevServer.str(f, "type");
        String content = DevServer.str(f, "content").trim();
        if (content.isEmpty()) throw new DevServer.Failure(400, "内容不能为空");
        if (!"text".equals(type) && !"img".equals(type)) throw new DevServer.Failure(400, "type must be text or img");
        JsonObject m = new JsonObject();
        m.addProperty("id", nextFeedbackId++);
        m.addProperty("add_on", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("is_response", 0);
        thread(udid).add(m);
        return m;
    }
}
