// Replacement server (see DevServer): chat and voice calls. Called from DevServer.route under its
// lock. System messages live in memory here, per user, newest first; a test posts one as the
// operators would (postSystemMessage). Answers null for paths that aren't these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImRoutes {
    private ImRoutes() {
    }

    private static final Map<Integer, List<JsonObject>> sysMessages = new HashMap<>();
    private static int nextSysId = 1;

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET".equals(method) && path.equals("msgbox")) return messageBox(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("msgbox/sys")) return sysMessages(DevServer.user(auth), q);
        if ("DELETE".equals(method) && path.startsWith("msgbox/sys/")) return deleteSysMessage(DevServer.user(auth), path.substring("msgbox/sys/".length()));
        if ("POST".equals(method) && path.equals("ask/live/filter_message")) return filterMessage(DevServer.json(body));
        if ("GET".equals(method) && path.equals("qiyi/forum/netease/user")) return imUser(q.get("accid"), auth);
        if ("GET".equals(method) && path.equals("forum/chat/number")) return chatNumber(DevServer.user(auth), q.get("expert_uid"));
        if ("GET".equals(method) && path.equals("ask/chat/recommends_for_msg")) return recommendsForMsg(DevServer.user(auth), q.get("limit"));
        if ("GET".equals(method) && path.equals("qiyi/forum/netease/accid")) return accid(q.get("uid"));
        if ("POST".equals(method) && path.startsWith("forum/abuse/user/")) return reportUser(DevServer.user(auth), path.substring("forum/abuse/user/".length()), DevServer.json(body));
        if ("GET".equals(method) && path.equals("ask/chat/known")) return chatKnown(q.get("user_id"));
        if ("POST".equals(method) && path.equals("ask/chat/connect")) return connect(DevServer.user(auth), DevServer.json(body));
        if ("POST".equals(method) && path.matches("ask/chat/[^/]+/(unconnected|disconnect)")) return endCall(path.split("/")[2], DevServer.json(body));
        if ("POST".equals(method) && path.matches("ask/chat/option/\\d+")) return selectOption(DevServer.user(auth), Integer.parseInt(path.substring("ask/chat/option/".length())));
        return null;
    }

    /** The options each user chose on chat link cards, in order. */
    static final Map<Integer, List<Integer>> chosenOptions = new HashMap<>();

    /** Records the chosen option of a link card; answers the user's choices so far. */
    private static JsonObject selectOption(DevServer.User u, int option) {
        List<Integer> list = chosenOptions.computeIfAbsent(u.uid, k -> new ArrayList<>());
        list.add(option);
        JsonObject o = new JsonObject();
        o.addProperty("option", option);
        o.addProperty("count", list.size());
        return o;
    }

    /** The options a user chose (a test's look at the server). */
    public static List<Integer> chosenOptions(int uid) {
        synchronized (DevServer.class) {
            return new ArrayList<>(chosenOptions.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** A system message to the user (title, html content, uri to open): answers its id. */
    public static String postSystemMessage(int uid, String title, String content, String uri) {
        synchronized (DevServer.class) {
            JsonObject m = new JsonObject();
            String id = String.valueOf(nextSysId++);
            m.addProperty("id", id);
            m.addProperty("add_time", System.currentTimeMillis() / 1000);
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("uri", uri);
            sysMessages.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, m);
            DevServer.postSystemMessage(uid);
            return id;
        }
    }

    /** The ids of the user's system messages still on the server, newest first. */
    public static List<String> systemMessageIds(int uid) {
        synchronized (DevServer.class) {
            List<String> ids = new ArrayList<>();
            for (JsonObject m : sysMessages.getOrDefault(uid, new ArrayList<>())) ids.add(m.get("id").getAsString());
            return ids;
        }
    }

    /** The message box: the system thread (thread_id 1000), always there, with its newest message (if any) and unread count. */
    private static JsonArray messageBox(DevServer.User u) {
        JsonArray out = new JsonArray();
        List<JsonObject> list = sysMessages.getOrDefault(u.uid, new ArrayList<>());
        JsonObject t = new JsonObject();
        t.addProperty("id", "sys");
        t.addProperty("thread_id", 1000);
        t.addProperty("title", list.isEmpty() ? "" : list.get(0).get("title").getAsString());
        t.addProperty("content", list.isEmpty() ? "" : list.get(0).get("content").getAsString());
        t.addProperty("unread_cnt", u.unreadSystem);
        t.addProperty("ts", list.isEmpty() ? 0 : list.get(0).get("add_time").getAsLong());
        out.add(t);
        return out;
    }

    /** Up to num messages, newest first, older than max_id when given; reading them clears the unread count. */
    private static JsonArray sysMessages(DevServer.User u, Map<String, String> q) {
        int num = q.get("num") == null ? 15 : Integer.parseInt(q.get("num"));
        String maxId = q.get("max_id");
        JsonArray out = new JsonArray();
        boolean started = maxId == null || maxId.isEmpty();
        for (JsonObject m : sysMessages.getOrDefault(u.uid, new ArrayList<>())) {
            if (!started) {
                started = m.get("id").getAsString().equals(maxId);
                continue;
            }
            if (out.size() < num) out.add(m.deepCopy());
        }
        u.unreadSystem = 0;
        return out;
    }

    /** Deletes one of the user's messages by id, or all of them for "all"; an unknown id is not found. */
    private static JsonObject deleteSysMessage(DevServer.User u, String id) {
        List<JsonObject> list = sysMessages.getOrDefault(u.uid, new ArrayList<>());
        if ("all".equals(id)) {
            list.clear();
        } else if (!list.removeIf(m -> m.get("id").getAsString().equals(id))) {
            throw new DevServer.Failure(404, "消息不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    /** The chat's word filter: this server holds no blocked words, so the text comes back as sent. */
    private static JsonObject filterMessage(JsonObject body) {
        JsonObject o = new JsonObject();
        o.addProperty("filter_content", body.has("content") ? body.get("content").getAsString() : "");
        return o;
    }

    /** Private messages a user may send a diviner a day, and the more they may once they follow. */
    private static final int DAILY_MESSAGES = 5;
    private static final int MORE_WHEN_FOLLOWING = 5;

    /** The seed diviner whose IM account ("u" + uid) this is. */
    private static JsonObject diviner(String accid) {
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            if (("u" + d.get("uid").getAsInt()).equals(accid) || d.get("uid").getAsString().equals(accid)) return d;
        }
        throw new DevServer.Failure(404, "用户不存在");
    }

    /** The IM account of a seed diviner by uid: {"accid"}. */
    private static JsonObject accid(String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("accid", "u" + diviner(uid).get("uid").getAsInt());
        return o;
    }

    /** Reports against each user (uid -> the texts), as the operators would read them. */
    private static final Map<String, List<String>> reports = new HashMap<>();

    /** A user's report of another: kept; an empty text is refused. */
    private static JsonObject reportUser(DevServer.User u, String uid, JsonObject body) {
        String content = body.has("content") ? body.get("content").getAsString() : "";
        if (content.isEmpty()) throw new DevServer.Failure(400, "举报内容不可为空");
        reports.computeIfAbsent(uid, k -> new ArrayList<>()).add(content);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("message", "举报成功");
        return o;
    }

    /** The reports kept against the user uid. */
    public static List<String> reportsAgainst(String uid) {
        synchronized (DevServer.class) {
            return new ArrayList<>(reports.getOrDefault(uid, new ArrayList<>()));
        }
    }

    /** Where each user's next batch of recommended diviners starts. */
    private static final Map<Integer, Integer> recommendOffsets = new HashMap<>();

    /** Up to limit seed diviners to chat with, each call the next batch (round the list): {"list"}. */
    private static JsonObject recommendsForMsg(DevServer.User u, String limit) {
        JsonArray all = DevServer.seed.getAsJsonArray("diviners");
        int n = Math.min(all.size(), DevServer.intOf(limit, 10));
        int start = recommendOffsets.getOrDefault(u.uid, 0);
        recommendOffsets.put(u.uid, (start + n) % Math.max(1, all.size()));
        JsonArray list = new JsonArray();
        for (int i = 0; i < n; i++) {
            JsonObject d = all.get((start + i) % all.size()).getAsJsonObject();
            int uid = d.get("uid").getAsInt();
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("nickname", d.get("nickname").getAsString());
            o.addProperty("avatar", d.get("avatar").getAsString());
            o.addProperty("introduce", d.get("intro").getAsString());
            o.addProperty("is_follow", u.following.contains(uid) ? 1 : 0);
            o.addProperty("uri", "interlocution://imchat?intent=" + java.net.URLEncoder.encode("{\"contactId\":\"u" + uid + "\"}", java.nio.charset.StandardCharsets.UTF_8));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /** The chat partner's card, as NeteaseUserParser reads it, with the signed-in caller's paid order with them (identities.divination). */
    private static JsonObject imUser(String accid, String auth) {
        JsonObject d = diviner(accid);
        JsonObject user = new JsonObject();
        user.addProperty("id", d.get("uid").getAsInt());
        user.addProperty("status", 0);
        user.addProperty("avatar", d.get("avatar").getAsString());
        user.addProperty("nickname", d.get("nickname").getAsString());
        user.addProperty("uri", VoiceRoutes.callUri(d));
        user.addProperty("chat_status", 0);
        user.addProperty("chat_switch", 1);
        JsonObject order = null;
        try {
            order = MasterRoutes.identity(DevServer.user(auth), d.get("uid").getAsString());
        } catch (DevServer.Failure signedOut) {
        }
        if (order != null) {
            JsonObject identities = new JsonObject();
            identities.add("divination", order);
            user.add("identities", identities);
        }
        JsonObject o = new JsonObject();
        o.add("user", user);
        return o;
    }

    /** The user's message quota for this diviner: more when the user follows them. */
    private static JsonObject chatNumber(DevServer.User u, String expertUid) {
        boolean follows = expertUid != null && u.following.contains(Integer.parseInt(expertUid));
        JsonObject o = new JsonObject();
        o.addProperty("is_follow", follows ? 1 : 0);
        o.addProperty("follow_number", follows ? 0 : MORE_WHEN_FOLLOWING);
        o.addProperty("no_follow_number", DAILY_MESSAGES);
        o.addProperty("msg", "");
        o.addProperty("number", follows ? DAILY_MESSAGES + MORE_WHEN_FOLLOWING : DAILY_MESSAGES);
        return o;
    }

    // Voice calls: the channel each diviner is in (diviner uid -> channel), and how each ended call was reported.
    private static final Map<String, String> activeCalls = new HashMap<>();
    private static final Map<String, Integer> endedCalls = new HashMap<>();
    private static int nextChannel = 1;

    /** The channel the diviner is in now, or null. */
    public static String activeCall(String divinerUid) {
        synchronized (DevServer.class) {
            return activeCalls.get(divinerUid);
        }
    }

    /** The diviner in this channel's call placed through ask/chat/connect, or null when it is no such call or has ended. */
    public static String divinerOf(String channel) {
        synchronized (DevServer.class) {
            for (Map.Entry<String, String> e : activeCalls.entrySet()) if (e.getValue().equals(channel)) return e.getKey();
            return null;
        }
    }

    /** The reason the app reported when this channel's call ended, or null while it has not. */
    public static Integer endCode(String channel) {
        synchronized (DevServer.class) {
            return endedCalls.get(channel);
        }
    }

    /** Another user's call with this diviner starts (as it would from another device): answers its channel. */
    public static String callFromElsewhere(String divinerUid) {
        synchronized (DevServer.class) {
            String channel = "call" + (nextChannel++);
            activeCalls.put(divinerUid, channel);
            return channel;
        }
    }

    /** What the call screen shows before calling: the diviner's introduction. */
    private static JsonObject chatKnown(String uid) {
        JsonObject d = diviner(uid);
        JsonObject o = new JsonObject();
        o.addProperty("known", d.get("intro").getAsString());
        o.addProperty("call_tips", "");
        o.addProperty("chat_tips", "");
        return o;
    }

    /**
     * A call to a diviner: status 2 while the diviner is offline (the app sends the RTM status it
     * saw), 1 while they are in another call, else 0 with a new channel and its tokens.
     */
    private static JsonObject connect(DevServer.User u, JsonObject body) {
        String uid = body.has("expert_uid") ? body.get("expert_uid").getAsString() : "";
        JsonObject d = diviner(uid);
        JsonObject o = new JsonObject();
        if ("2".equals(body.has("status") ? body.get("status").getAsString() : "")) {
            o.addProperty("status", 2);
            o.addProperty("msg", "对方不在线");
            return o;
        }
        if (activeCalls.containsKey(uid)) {
            o.addProperty("status", 1);
            o.addProperty("msg", "对方忙线中");
            return o;
        }
        String channel = "call" + (nextChannel++);
        activeCalls.put(uid, channel);
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        o.addProperty("channel", channel);
        o.addProperty("token", "rtc." + channel + "." + u.uid);
        o.addProperty("toToken", "rtc." + channel + "." + uid);
        o.addProperty("to_im_uri", "birthdayplus://imchat?c=u" + uid + "&r=voice");
        o.addProperty("im_uri", "birthdayplus://imchat?c=u" + u.uid + "&r=voice");
        o.addProperty("wallet_time", 60);
        o.add("recharge_config", new JsonArray());
        return o;
    }

    /** The end of a call, with the code the app gives: the diviner is free again. */
    private static JsonObject endCall(String channel, JsonObject body) {
        activeCalls.values().removeIf(channel::equals);
        endedCalls.put(channel, body.has("reason") ? body.get("reason").getAsInt() : 0);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }
}
