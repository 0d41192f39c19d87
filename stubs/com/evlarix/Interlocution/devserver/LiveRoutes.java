// Replacement server (see DevServer): the live rooms' gifts and their senders. Called from
// DevServer.route under its lock; state lives in memory here. A gift is paid from the sender's
// wallet; with too little balance no diamond is taken and an order for the price is answered,
// which the app hands to the recharge dialog.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LiveRoutes {
    private LiveRoutes() {
    }

    // The gift catalogue: id, name, price in diamonds.
    private static final Object[][] GIFTS = {
            {1, "Rose", 1}, {2, "Star", 10}, {3, "Crystal ball", 66},
    };

    // Diamonds given to each host (by uid), per sender uid, with the time of each gift.
    private static final Map<Integer, List<long[]>> given = new HashMap<>();
    // Gift orders waiting for a payment (order id -> total price).
    static final Map<Integer, Integer> unpaid = new LinkedHashMap<>();
    private static int nextOrder = 5001;

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "GET ask/live/gift/list":
                return giftList();
            case "POST ask/live/gift/order":
                return giftOrder(DevServer.user(auth), DevServer.json(body));
            case "GET ask/live/fans/contribution":
                return fansContribution(DevServer.intOf(q.get("uid"), 0));
            case "GET ask/live/user/profile":
                return liveUser(DevServer.user(auth), DevServer.intOf(q.get("rtm_uid"), 0), q.get("channel"));
            case "POST ask/live/filter_message":
                return filterMessage(DevServer.user(auth), DevServer.json(body));
            case "POST qiyi/queue/update":
                return queueUpdate(DevServer.user(auth), DevServer.json(body));
            case "GET qiyi/queue/list":
                return queueList(q.get("channel"));
            case "GET ask/live/rooms":
                return rooms(DevServer.intOf(q.get("type"), 0), DevServer.intOf(q.get("sort"), 0),
                        DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 10));
            case "GET ask/live/modules":
                return modules(DevServer.user(auth));
            case "GET ask/chat/reward":
                return chatReward(DevServer.user(auth), q.get("live_channel"));
            default:
                if (path.matches("ask/live/[^/]+/live_in") && "POST".equals(method)) return enter(DevServer.user(auth), path.split("/")[2]);
                if (path.matches("ask/live/[^/]+/live_out") && "POST".equals(method)) return leave(DevServer.user(auth), path.split("/")[2]);
                if (path.matches("ask/chat/[^/]+/connected") && "POST".equals(method)) return grabMic(DevServer.user(auth), path.split("/")[2]);
                return null;
        }
    }

    // The audience of each room (channel -> uids) and what was said in it.
    private static final Map<String, java.util.Set<Integer>> audience = new HashMap<>();
    static final Map<String, List<String>> said = new HashMap<>();
    // Who has ever entered each room (channel -> uids).
    private static final Map<String, java.util.Set<Integer>> visited = new HashMap<>();
    // Words the room's chat masks.
    private static final String[] MASKED = {"fuck", "shit"};

    /**
     * The older room list: the seed rooms of one type (0: all), by their order or (sort 1) most
     * watched first (the seed's watchers plus those in the room now), one page of them as
     * {"list": [{uid, name, nickname, avatar, channel, uri, link, type, cover, keyword, tag, is_chatting,
     * watch_number, hotCount, description, liveStatus, livingStatus}]}.
     */
    private static JsonObject rooms(int type, int sort, int page, int limit) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : DevServer.seed.getAsJsonArray("live_rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (type != 0 && room.get("type").getAsInt() != type) continue;
            JsonObject host = room.getAsJsonObject("user");
            String channel = room.get("channel").getAsString();
            int watchers = room.get("watch_number").getAsInt() + audience.getOrDefault(channel, java.util.Set.of()).size();
            JsonObject row = new JsonObject();
            row.addProperty("uid", host.get("id").getAsInt());
            row.addProperty("name", host.get("nickname").getAsString());
            row.addProperty("nickname", host.get("nickname").getAsString());
            row.addProperty("avatar", host.get("avatar").getAsString());
            row.addProperty("channel", channel);
            row.addProperty("uri", room.get("uri").getAsString());
            row.addProperty("link", room.get("uri").getAsString());
            row.addProperty("type", room.get("type").getAsInt());
            row.addProperty("cover", room.get("cover").getAsString());
            row.addProperty("keyword", room.get("keyword").getAsString());
            JsonArray tag = new JsonArray();
            tag.add(room.get("keyword").getAsString());
            row.add("tag", tag);
            row.addProperty("is_chatting", room.get("is_chatting").getAsInt());
            row.addProperty("watch_number", watchers);
            row.addProperty("hotCount", watchers);
            row.addProperty("description", room.get("keyword").getAsString());
            row.addProperty("liveStatus", "1");
            row.addProperty("livingStatus", room.get("is_chatting").getAsInt() == 1 ? "1" : "0");
            rows.add(row);
        }
        if (sort == 1) rows.sort((x, y) -> y.get("watch_number").getAsInt() - x.get("watch_number").getAsInt());
        JsonArray list = new JsonArray();
        for (int i = page * limit; i < Math.min(rows.size(), (page + 1) * limit); i++) list.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        return o;
    }

    /**
     * The recommended room list's modules, {"items": [...]}: the rooms of the hosts this user
     * follows ("follow", when there are any), the most watched host ("honor"), then every room
     * ("live": host name, keyword as title, cover, link, watchers).
     */
    private static JsonObject modules(DevServer.User me) {
        JsonArray items = new JsonArray();
        JsonArray followed = new JsonArray();
        JsonArray rooms = new JsonArray();
        JsonObject top = null;
        for (JsonElement e : DevServer.seed.getAsJsonArray("live_rooms")) {
            JsonObject room = e.getAsJsonObject();
            JsonObject host = room.getAsJsonObject("user");
            String channel = room.get("channel").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("type", "live");
            row.addProperty("name", host.get("nickname").getAsString());
            row.addProperty("title", room.get("keyword").getAsString());
            row.addProperty("image", room.get("cover").getAsString());
            row.addProperty("uri", room.get("uri").getAsString());
            row.addProperty("channel", channel);
            row.addProperty("watch_number", room.get("watch_number").getAsInt() + audience.getOrDefault(channel, java.util.Set.of()).size());
            rooms.add(row);
            if (me != null && me.following.contains(host.get("id").getAsInt())) followed.add(row.deepCopy());
            if (top == null || row.get("watch_number").getAsInt() > top.get("watch_number").getAsInt()) top = row;
        }
        if (followed.size() > 0) {
            JsonObject follow = new JsonObject();
            follow.addProperty("type", "follow");
            follow.addProperty("title", "关注");
            follow.add("items", followed);
            items.add(follow);
        }
        if (top != null) {
            JsonObject honor = top.deepCopy();
            honor.addProperty("type", "honor");
            honor.addProperty("title", "人气主播");
            items.add(honor);
        }
        items.addAll(rooms);
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The room of a seed channel, or null. */
    private static JsonObject room(String channel) {
        for (JsonElement e : DevServer.seed.getAsJsonArray("live_rooms")) {
            if (e.getAsJsonObject().get("channel").getAsString().equals(channel)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A user of a room by RTM uid (the account uid here): a signed-up user, or the room's host;
     * {"user_id", "rtm_uid", "nickname", "avatar", "is_follow", "chat_type"}.
     */
    private static JsonObject liveUser(DevServer.User me, int rtmUid, String channel) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", rtmUid);
        o.addProperty("rtm_uid", rtmUid);
        DevServer.User u = DevServer.users.get(rtmUid);
        JsonObject room = room(channel);
        if (u != null) {
            o.addProperty("nickname", u.nickname);
            o.addProperty("avatar", u.avatar);
        } else if (room != null && room.getAsJsonObject("user").get("id").getAsInt() == rtmUid) {
            o.addProperty("nickname", room.getAsJsonObject("user").get("nickname").getAsString());
            o.addProperty("avatar", room.getAsJsonObject("user").get("avatar").getAsString());
        } else {
            throw new DevServer.Failure(404, "用户不存在");
        }
        o.addProperty("is_follow", me.following.contains(rtmUid) ? 1 : 0);
        // The room's mic: 0 grabbed at once (free), 1 a queue of paid short calls.
        o.addProperty("chat_type", SHORT_CALL.containsKey(channel) ? 1 : 0);
        if (SHORT_CALL.containsKey(channel)) {
            o.addProperty("chat_short_price", SHORT_CALL.get(channel)[0]);
            o.addProperty("chat_short_min", SHORT_CALL.get(channel)[1]);
        }
        o.addProperty("share_url", "");
        return o;
    }

    /**
     * Entering a room: {"status": "0", "watch_number" (the audience with this user), "price",
     * "is_ban", "region", "filter_region", "channel", "token"}; a room that isn't live answers
     * status "1" with a message.
     */
    private static JsonObject enter(DevServer.User me, String channel) {
        JsonObject o = new JsonObject();
        if (room(channel) == null) {
            o.addProperty("status", "1");
            o.addProperty("msg", "直播已结束");
            return o;
        }
        java.util.Set<Integer> in = audience.computeIfAbsent(channel, k -> new java.util.LinkedHashSet<>());
        in.add(me.uid);
        o.addProperty("status", "0");
        // 1 on this user's first visit to the room.
        o.addProperty("is_new", visited.computeIfAbsent(channel, k -> new java.util.HashSet<>()).add(me.uid) ? 1 : 0);
        o.addProperty("watch_number", in.size());
        o.addProperty("price", 0);
        o.addProperty("is_ban", 0);
        o.addProperty("region", 0);
        o.add("filter_region", new JsonArray());
        o.addProperty("channel", channel);
        o.addProperty("token", channel + "." + me.uid);
        return o;
    }

    private static JsonObject leave(DevServer.User me, String channel) {
        java.util.Set<Integer> in = audience.get(channel);
        if (in != null) in.remove(me.uid);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        return o;
    }

    /** A chat line for a room: kept with the masked words starred, {"filter_content"}. */
    private static JsonObject filterMessage(DevServer.User me, JsonObject body) {
        String text = body.has("content") ? body.get("content").getAsString() : "";
        if (text.trim().isEmpty()) throw new DevServer.Failure(400, "内容为空");
        for (String w : MASKED) text = text.replaceAll("(?i)" + w, "*".repeat(w.length()));
        String channel = body.has("live_channel") ? body.get("live_channel").getAsString() : "";
        said.computeIfAbsent(channel, k -> new ArrayList<>()).add(text);
        JsonObject o = new JsonObject();
        o.addProperty("filter_content", text);
        return o;
    }

    // Rooms whose mic is a queue of paid short calls: channel -> {price in diamonds, minutes}.
    private static final Map<String, int[]> SHORT_CALL = Map.of("live9002", new int[]{30, 3});
    // Who waits for the mic of a room (at most three, the first one is on it) and who grabbed it.
    private static final Map<String, List<Integer>> queue = new HashMap<>();
    private static final Map<String, Integer> onMic = new HashMap<>();

    /**
     * Joining (type 1) or leaving (type 2) the mic queue of a room: {"status": "0"}; "5" with a
     * short balance for the room's call price (the app then offers recharge), "1" with a message
     * when the queue is full or the room has no queue.
     */
    private static JsonObject queueUpdate(DevServer.User me, JsonObject body) {
        String channel = body.has("channel") ? body.get("channel").getAsString() : "";
        int type = body.has("type") ? body.get("type").getAsInt() : 0;
        List<Integer> waiting = queue.computeIfAbsent(channel, k -> new ArrayList<>());
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        if (type == 2) {
            waiting.remove((Integer) me.uid);
        } else if (type == 1 && !waiting.contains(me.uid)) {
            int[] call = SHORT_CALL.get(channel);
            if (call == null || waiting.size() >= 3) {
                o.addProperty("status", "1");
                o.addProperty("msg", call == null ? "该直播间不能排麦" : "麦序已满");
            } else if (me.balance < call[0]) {
                o.addProperty("status", "5");
                o.addProperty("msg", "余额不足");
            } else {
                waiting.add(me.uid);
            }
        }
        return o;
    }

    /** The mic queue of a room: {"items": [{"id", "rtm_uid", "name", "avatar"}], "time"}. */
    private static JsonObject queueList(String channel) {
        JsonArray items = new JsonArray();
        for (int uid : queue.getOrDefault(channel, new ArrayList<>())) {
            DevServer.User u = DevServer.users.get(uid);
            JsonObject b = new JsonObject();
            b.addProperty("id", uid);
            b.addProperty("rtm_uid", uid);
            b.addProperty("name", u == null ? "" : u.nickname);
            b.addProperty("avatar", u == null ? "" : u.avatar);
            items.add(b);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        int[] call = SHORT_CALL.get(channel);
        o.addProperty("time", call == null ? 0 : call[1] * 60);
        return o;
    }

    // The link channels hosts opened for the free mic of their rooms (link channel -> room channel).
    private static final Map<String, String> micLinks = new HashMap<>();
    private static int nextLink = 1;

    /**
     * The host of a free-mic room opens its mic link (as the host's app does before it names the
     * link channel in its room messages): the new link channel of the room.
     */
    public static String openMicLink(String channel) {
        synchronized (DevServer.class) {
            if (room(channel) == null || SHORT_CALL.containsKey(channel)) throw new IllegalArgumentException("no free-mic room " + channel);
            String link = "lm" + (nextLink++) + "." + channel;
            micLinks.put(link, channel);
            return link;
        }
    }

    /**
     * Grabbing the free mic through a room's link channel: {"status": 0} when the mic was free (or
     * already this user's), {"status": 2, "msg"} while another user in the room holds it,
     * {"status": 1, "msg"} when the link is not open or the room isn't live.
     */
    private static JsonObject grabMic(DevServer.User me, String link) {
        JsonObject o = new JsonObject();
        String channel = micLinks.get(link);
        Integer holder = channel == null ? null : onMic.get(channel);
        if (channel == null || room(channel) == null) {
            o.addProperty("status", 1);
            o.addProperty("msg", channel == null ? "连麦未开启" : "直播已结束");
        } else if (holder != null && holder != me.uid && audience.getOrDefault(channel, java.util.Set.of()).contains(holder)) {
            o.addProperty("status", 2);
            o.addProperty("msg", "主播正在连麦中");
        } else {
            onMic.put(channel, me.uid);
            o.addProperty("status", 0);
        }
        return o;
    }

    /** A user in a room who holds its free mic, as their grab would leave it (on), or who has left the room (a test's setup on the server). */
    public static void holdsMic(String channel, int uid, boolean on) {
        synchronized (DevServer.class) {
            java.util.Set<Integer> in = audience.computeIfAbsent(channel, k -> new java.util.LinkedHashSet<>());
            if (on) {
                in.add(uid);
                onMic.put(channel, uid);
            } else {
                in.remove(uid);
                onMic.remove(channel, uid);
            }
        }
    }

    /** The free minutes a room's host gives a newcomer to the mic: {"welfare": {"is_show", "time", "give_time", "is_chat"}}. */
    private static JsonObject chatReward(DevServer.User me, String channel) {
        boolean newcomer = channel != null && !Integer.valueOf(me.uid).equals(onMic.get(channel));
        JsonObject w = new JsonObject();
        w.addProperty("is_show", newcomer && room(channel) != null ? 1 : 0);
        w.addProperty("time", 180);
        w.addProperty("give_time", 180);
        w.addProperty("is_chat", onMic.containsValue(me.uid) ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("welfare", w);
        return o;
    }

    /** The mic queue of a room now (a test's look at the server). */
    /** Puts a user in (or takes them out of) a room's mic queue (a test's setup on the server). */
    public static void waitsForMic(String channel, int uid, boolean on) {
        synchronized (DevServer.class) {
            List<Integer> waiting = queue.computeIfAbsent(channel, k -> new ArrayList<>());
            waiting.remove((Integer) uid);
            if (on) waiting.add(uid);
        }
    }

    public static List<Integer> micQueue(String channel) {
        synchronized (DevServer.class) {
            return new ArrayList<>(queue.getOrDefault(channel, new ArrayList<>()));
        }
    }

    /** Who holds the free mic of a room now (a test's look at the server). */
    public static Integer onMic(String channel) {
        synchronized (DevServer.class) {
            return onMic.get(channel);
        }
    }

    /** The audience of a room now (a test's look at the server). */
    public static java.util.Set<Integer> audience(String channel) {
        synchronized (DevServer.class) {
            return new java.util.HashSet<>(audience.getOrDefault(channel, new java.util.HashSet<>()));
        }
    }

    /** What was said in a room (a test's look at the server). */
    public static List<String> said(String channel) {
        synchronized (DevServer.class) {
            return new ArrayList<>(said.getOrDefault(channel, new ArrayList<>()));
        }
    }

    /** {"items": [{"id", "name", "img", "cartoon_url", "cost"}]}, as the gift screen's list reads it. */
    private static JsonObject giftList() {
        JsonArray items = new JsonArray();
        for (Object[] g : GIFTS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (Integer) g[0]);
            o.addProperty("name", (String) g[1]);
            o.addProperty("img", DevServer.url() + "static/gift" + g[0] + ".png");
            o.addProperty("cartoon_url", DevServer.url() + "static/gift" + g[0] + ".svga");
            o.addProperty("cost", (Integer) g[2]);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * A gift to a host: {"status": 0, "order_id": 0, "total_price"} when the wallet paid it,
     * {"status": 0, "order_id": n, "total_price"} when the balance is short (an order to pay),
     * {"status": 1, "msg"} for an unknown gift or count.
     */
    private static JsonObject giftOrder(DevServer.User u, JsonObject body) {
        int giftId = body.has("gift_id") ? body.get("gift_id").getAsInt() : 0;
        int count = body.has("gift_count") ? body.get("gift_count").getAsInt() : 0;
        int host = body.has("expert_uid") ? body.get("expert_uid").getAsInt() : 0;
        Object[] gift = null;
        for (Object[] g : GIFTS) if ((Integer) g[0] == giftId) gift = g;
        JsonObject o = new JsonObject();
        if (gift == null || count <= 0) {
            o.addProperty("status", 1);
            o.addProperty("msg", "礼物不存在");
            return o;
        }
        int price = (Integer) gift[2] * count;
        o.addProperty("status", 0);
        o.addProperty("total_price", price);
        if (u.balance < price) {
            int orderId = nextOrder++;
            unpaid.put(orderId, price);
            o.addProperty("order_id", orderId);
            return o;
        }
        u.balance -= price;
        given.computeIfAbsent(host, k -> new ArrayList<>()).add(new long[]{u.uid, price, System.currentTimeMillis() / 1000});
        o.addProperty("order_id", 0);
        o.addProperty("balance", u.balance);
        return o;
    }

    /**
     * A host's fans ranked by the diamonds they gave: {"week", "month", "total"}, each
     * [{"uid", "nickname", "avatar", "amount"}], the largest first.
     */
    private static JsonObject fansContribution(int host) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.add("week", ranking(host, now - 7 * 86400L));
        o.add("month", ranking(host, now - 30 * 86400L));
        o.add("total", ranking(host, 0));
        return o;
    }

    private static JsonArray ranking(int host, long since) {
        Map<Integer, Integer> sums = new LinkedHashMap<>();
        for (long[] g : given.getOrDefault(host, new ArrayList<>())) {
            if (g[2] >= since) sums.merge((int) g[0], (int) g[1], Integer::sum);
        }
        List<Map.Entry<Integer, Integer>> sorted = new ArrayList<>(sums.entrySet());
        sorted.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, Integer> e : sorted) {
            DevServer.User fan = DevServer.users.get(e.getKey());
            JsonObject f = new JsonObject();
            f.addProperty("uid", e.getKey());
            f.addProperty("nickname", fan == null ? "" : fan.nickname);
            f.addProperty("avatar", fan == null ? "" : fan.avatar);
            f.addProperty("amount", e.getValue());
            out.add(f);
        }
        return out;
    }

    /** Diamonds a fan gave a host some days ago (a test's own history of earlier gifts). */
    public static void gaveEarlier(int fan, int host, int diamonds, int daysAgo) {
        synchronized (DevServer.class) {
            given.computeIfAbsent(host, k -> new ArrayList<>()).add(new long[]{fan, diamonds, System.currentTimeMillis() / 1000 - daysAgo * 86400L});
        }
    }

    /** The balance of a user (a test's look at the wallet). */
    public static int balance(int uid) {
        synchronized (DevServer.class) {
            return DevServer.users.get(uid).balance;
        }
    }
}
