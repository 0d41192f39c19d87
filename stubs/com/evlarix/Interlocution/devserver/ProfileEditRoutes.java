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

public final class ProfileEditRoutes {
    private ProfileEditRoutes() {
    }

    private static final int PAGE = 20;
    // Feedback threads by device udid, oldest first.
    private static final Map<String, List<JsonObject>> threads = new HashMap<>();
    private static int nextFeedbackId = 1;
    // The relation catalogue: group name and label, then name/label pairs of its relations.
    private static final String[][] RELATIONS = {
            {"family", "Family", "mother", "Mother", "father", "Father", "sister", "Sister"},
            {"friends", "Friends", "friend", "Friend", "colleague", "Colleague"},
            {"love", "Love", "lover", "Lover", "spouse", "Spouse"},
    };
    // Real names certified, by uid: a certified name can't be changed.
    private static final Map<Integer, String> certified = new HashMap<>();
    // Relations kept per profile store (uuid) and person in it: relation name -> entry.
    private static final Map<String, Map<String, JsonObject>> relations = new HashMap<>();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if (path.startsWith("feedback/")) {
            String udid = path.substring("feedback/".length());
            if ("GET".equals(method)) return feedbackPage(udid, DevServer.intOf(q.get("since_id"), 0), DevServer.intOf(q.get("max_id"), 0));
            if ("POST".equals(method)) return addFeedback(udid, DevServer.json(body));
        }
        if ("POST".equals(method) && path.equals("forum/profile/nickname/check")) return checkNickname(DevServer.user(auth), DevServer.json(body));
        if ("POST".equals(method) && path.equals("account/certify")) return certify(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("account/certify")) return certifyState(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("forum/editor/profile")) return editorProfile(DevServer.user(auth));
        if ("PUT".equals(method) && path.equals("forum/editor/profile")) return saveEditorProfile(DevServer.user(auth), DevServer.json(body));
        if ("GET".equals(method) && path.equals("brapi/relation/groups")) return relationGroups();
        if ("POST".equals(method) && path.equals("brapi/relation")) return saveRelations(q.get("token"), q.get("uuid"), DevServer.json(body));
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

    private static JsonObject relation(String group, String name, String label) {
        JsonObject o = new JsonObject();
        o.addProperty("group_name", group);
        o.addProperty("relation_name", name);
        o.addProperty("relation_label", label);
        return o;
    }

    private static JsonObject relationGroups() {
        JsonArray groups = new JsonArray();
        for (String[] row : RELATIONS) {
            JsonObject g = relation(row[0], row[0], row[1]);
            JsonArray children = new JsonArray();
            for (int i = 2; i < row.length; i += 2) children.add(relation(row[0], row[i], row[i + 1]));
            g.add("children", children);
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("groups", groups);
        return o;
    }

    /** The relation names kept for the person in the profile store uuid, in the order they were added. */
    public static List<String> relationNames(String uuid, String person) {
        synchronized (DevServer.class) {
            Map<String, JsonObject> kept = relations.get(uuid + "/" + person);
            return kept == null ? new ArrayList<>() : new ArrayList<>(kept.keySet());
        }
    }

    /** Adds each relation of the list to the person, or removes it when flagged del; answers the person's relations. */
    private static JsonObject saveRelations(String token, String uuid, JsonObject f) {
        if (token == null || token.isEmpty() || uuid == null || uuid.isEmpty()) throw new DevServer.Failure(401, "token无效");
        String person = DevServer.str(f, "relation_uuid");
        if (person.isEmpty()) throw new DevServer.Failure(400, "relation_uuid为空");
        Map<String, JsonObject> kept = relations.computeIfAbsent(uuid + "/" + person, k -> new java.util.LinkedHashMap<>());
        JsonArray list = f.has("relations") ? f.getAsJsonArray("relations") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            String name = DevServer.str(r, "relation_name");
            if (r.has("del") && r.get("del").getAsInt() == 1) kept.remove(name);
            else kept.put(name, relation(DevServer.str(r, "group_name"), name, DevServer.str(r, "relation_label")));
        }
        JsonArray out = new JsonArray();
        kept.values().forEach(out::add);
        JsonObject o = new JsonObject();
        o.addProperty("relation_uuid", person);
        o.add("relations", out);
        return o;
    }

    /** A nickname may be used when it isn't blank; the save (forum/profile/nickname) checks it is free. */
    private static JsonObject checkNickname(DevServer.User u, JsonObject f) {
        String nick = DevServer.str(f, "nickname").trim();
        if (nick.isEmpty()) throw new DevServer.Failure(400, "昵称不能为空");
        JsonObject o = new JsonObject();
        o.addProperty("nickname", nick);
        o.addProperty("status", 1);
        return o;
    }

    /** Certifies a given real name and id number; the name may be edited (status 1) until one is certified. */
    private static JsonObject certify(DevServer.User u, JsonObject f) {
        String name = DevServer.str(f, "real_name").trim();
        if (!name.isEmpty() && !DevServer.str(f, "id_number").trim().isEmpty()) certified.put(u.uid, name);
        boolean locked = certified.containsKey(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("status", locked ? 0 : 1);
        o.addProperty("msg", locked ? "已实名认证，姓名不可修改" : "");
        return o;
    }

    // The profile editors' fields that DevServer.User doesn't keep (emotion, places, labels, voice,
    // background pictures), by uid.
    private static final Map<Integer, JsonObject> editorExtras = new HashMap<>();

    /** "certify_state" 1 once a real name is certified (account/certify POST), else 0. */
    private static JsonObject certifyState(DevServer.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("certify_state", certified.containsKey(u.uid) ? "1" : "0");
        return o;
    }

    /** The whole editable profile: the user's own fields and the editor's extras. */
    private static JsonObject editorProfile(DevServer.User u) {
        JsonObject o = editorExtras.getOrDefault(u.uid, new JsonObject()).deepCopy();
        o.addProperty("nickname", u.nickname);
        o.addProperty("name", u.name);
        o.addProperty("gender", u.gender);
        o.addProperty("avatar", u.avatar);
        o.addProperty("birth_y", u.birthY);
        o.addProperty("birth_m", u.birthM);
        o.addProperty("birth_d", u.birthD);
        o.addProperty("birth_l", u.birthL);
        o.addProperty("signature", u.signature);
        o.addProperty("profession", u.profession);
        return o;
    }

    /**
     * Saves what the editor sends. A blank nickname is refused (400); a changed nickname is
     * answered with a notice naming it.
     */
    private static JsonObject saveEditorProfile(DevServer.User u, JsonObject f) {
        String nickname = DevServer.str(f, "nickname").trim();
        if (nickname.isEmpty()) throw new DevServer.Failure(400, "昵称不能为空");
        String notice = nickname.equals(u.nickname) ? "" : "昵称已改为" + nickname;
        u.nickname = nickname;
        if (f.has("name")) u.name = DevServer.str(f, "name");
        if (f.has("gender")) u.gender = f.get("gender").getAsInt();
        if (f.has("avatar")) u.avatar = DevServer.str(f, "avatar");
        if (f.has("birth_y")) u.birthY = f.get("birth_y").getAsInt();
        if (f.has("birth_m")) u.birthM = f.get("birth_m").getAsInt();
        if (f.has("birth_d")) u.birthD = f.get("birth_d").getAsInt();
        if (f.has("birth_l")) u.birthL = f.get("birth_l").getAsInt();
        if (f.has("signature")) u.signature = DevServer.str(f, "signature");
        if (f.has("profession")) u.profession = DevServer.str(f, "profession");
        JsonObject extras = editorExtras.computeIfAbsent(u.uid, k -> new JsonObject());
        for (String key : new String[]{"emotion", "address", "hometown", "now_city", "labels", "audio_url", "backgrounds"}) {
            if (f.has(key) && !f.get(key).isJsonNull()) extras.add(key, f.get(key));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("notice", notice);
        return o;
    }
}
