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

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET forum/profession/list":
                return professions();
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
