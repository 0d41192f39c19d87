// Replacement server (see DevServer): the endpoints of the personal center, profile editors and
// settings screens. Called from DevServer.route under its lock; state lives in memory here and in
// DevServer's users. Unknown paths answer 404 as DevServer did.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    // The profession catalogue: category, then the professions under it.
    private static final String[][] PROFESSIONS = {
            {"IT", "Engineer", "Designer", "Product manager"},
            {"Education", "Teacher", "Researcher"},
            {"Health", "Doctor", "Nurse"},
            {"Other", "Student", "Freelancer"},
    };

    // Records a client has on the server (by its token): type -> count. A client starts with these.
    private static final String[] RECORD_TYPES = {"ask", "chat", "divination"};
    private static final int[] START_COUNTS = {2, 3, 1};
    private static final Map<String, Map<String, Integer>> records = new java.util.HashMap<>();

    static Map<String, Integer> recordsOf(String auth) {
        return records.computeIfAbsent(auth == null ? "" : auth, k -> {
            Map<String, Integer> m = new java.util.LinkedHashMap<>();
            for (int i = 0; i < RECORD_TYPES.length; i++) m.put(RECORD_TYPES[i], START_COUNTS[i]);
            return m;
        });
    }

    private static JsonObject records(String auth) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Integer> e : recordsOf(auth).entrySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("count", e.getValue());
            if ("divination".equals(e.getKey())) bean.add("accids", divinerAccids());
            o.add(e.getKey(), bean);
        }
        return o;
    }

    // The IM accounts ("u" + uid) of the diviners consulted: the seed diviners.
    private static JsonArray divinerAccids() {
        JsonArray accids = new JsonArray();
        for (JsonElement d : DevServer.seed.getAsJsonArray("diviners")) accids.add("u" + d.getAsJsonObject().get("uid").getAsInt());
        return accids;
    }

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET forum/profession/list":
                return professions();
            case "GET forum/xinyuRecordList":
                return records(auth);
            default:
                throw new DevServer.Failure(404, "no such endpoint: " + method + " /" + path);
        }
    }

    private static JsonObject professions() {
        JsonArray list = new JsonArray();
        for (String[] row : PROFESSIONS) {
            JsonObject o = new JsonObject();
            o.addProperty("name", row[0]);
            o.addProperty("image", "");
            JsonArray datas = new JsonArray();
            for (int i = 1; i < row.length; i++) datas.add(row[i]);
            o.add("datas", datas);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("professions", list);
        return o;
    }
}
