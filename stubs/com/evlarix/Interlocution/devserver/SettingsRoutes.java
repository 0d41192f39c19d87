// Replacement server (see DevServer): the endpoints of the older settings screens. Called from
// DevServer.route under its lock; the records a client has live in ProfileRoutes.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class SettingsRoutes {
    private SettingsRoutes() {
    }

    // Applications to join as a diviner, in the order they came.
    private static final java.util.List<JsonObject> applications = new java.util.ArrayList<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "POST forum/xinyuRecordList":
                return deleteRecords(DevServer.json(body), auth);
            case "POST forum/talent/apply":
                return apply(DevServer.json(body));
            default:
                return null;
        }
    }

    /** The last application taken, or null. */
    public static JsonObject lastApplication() {
        synchronized (DevServer.class) {
            return applications.isEmpty() ? null : applications.get(applications.size() - 1);
        }
    }

    /** Takes an application that names the applicant, a phone and an email; "status" "0" when taken. */
    private static JsonObject apply(JsonObject req) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"name", "phone", "email"}) {
            if (DevServer.str(req, key).isEmpty()) {
                o.addProperty("status", "1");
                o.addProperty("msg", key + " is required");
                return o;
            }
        }
        applications.add(req);
        o.addProperty("status", "0");
        return o;
    }

    /** Deletes the client's records of the kinds in "type": their counts drop to 0. */
    private static JsonObject deleteRecords(JsonObject req, String auth) {
        if (!req.has("type") || !req.get("type").isJsonArray()) throw new DevServer.Failure(400, "type is required");
        Map<String, Integer> records = ProfileRoutes.recordsOf(auth);
        for (JsonElement t : req.getAsJsonArray("type")) records.replace(t.getAsString(), 0);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }
}
