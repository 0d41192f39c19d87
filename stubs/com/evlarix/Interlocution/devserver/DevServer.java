// Replacement for the app's own API server, which can't be had: a small working server on a
// loopback port (JDK com.sun.net.httpserver), started in-process by the tests and the start command.
// It keeps its state in memory (users, issued codes, tokens, profiles) and computes every answer
// from that state and the request, in the paths and shapes that net.ApiService, app.api.ApiService,
// the parsers and the response classes read. Read-only data (diviners and their services, tarot
// cards, products, banners, the splash recommendation, the latest version, coupons, spreads, live rooms) comes from seed.json beside this file.
// Payloads marked "data" are encrypted with the protocol's own utils.CryptoUtils; when no key is
// set, start() sets a random one for this process, so the app and the server share it.
// Errors answer with an HTTP error status and {"code": status, "msg": text}.
package com.evlarix.Interlocution.devserver;

import com.evlarix.Interlocution.utils.CryptoUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public final class DevServer {
    private static final String SEED_PATH = "stubs/com/evlarix/Interlocution/devserver/seed.json";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    static JsonObject seed;

    // State, guarded by the class lock.
    static final Map<Integer, User> users = new LinkedHashMap<>();
    private static final Map<String, User> byToken = new HashMap<>();
    static final Map<String, String[]> pendingCodes = new HashMap<>(); // phone -> {code, ticket}
    private static final Map<String, String> outbox = new HashMap<>();         // phone -> last code sent
    static final Map<String, Boolean> paidOrders = new HashMap<>();
    private static final java.util.Set<String> failing = new java.util.HashSet<>(); // paths answered 500
    private static int nextUid = 10001;
    private static boolean underReview; // the app flagged as under review (Q&A and live tabs shown)

    private DevServer() {
    }

    /** Starts the server on 127.0.0.1 and an ephemeral port (once per process); returns url(). */
    public static synchronized String start() {
        if (server == null) {
            if (CryptoUtils.getKey() == null) {
                CryptoUtils.setKey(UUID.randomUUID().toString());
            }
            try {
                seed = loadSeed();
                divinerAccounts();
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", DevServer::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "devserver");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException("replacement server could not start", e);
            }
        }
        return url();
    }

    /** Base URL with a trailing slash, e.g. http://127.0.0.1:40123/ ; null before start(). */
    public static synchronized String url() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code last sent to this phone by the send-code endpoints (the SMS a user would read). */
    public static synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** A purchase stays unpaid until a test's own call marks its order paid here. */
    public static synchronized void markOrderPaid(String orderId) {
        paidOrders.put(orderId, true);
    }

    public static synchronized boolean isOrderPaid(String orderId) {
        return Boolean.TRUE.equals(paidOrders.get(orderId));
    }

    /** While on, every request to this path (e.g. "version/latest") is answered 500: a server fault. */
    public static synchronized void fail(String path, boolean on) {
        if (on) failing.add(path);
        else failing.remove(path);
    }

    /** Flags the app as under review, or clears the flag (the default). */
    public static synchronized void setUnderReview(boolean on) {
        underReview = on;
    }

    /**
     * A user who signed up with this phone and filled in gender and birthday (what the sign-up
     * screens leave here), signed in with a new token: answers {uid, token}.
     */
    public static synchronized String[] signUp(String phone, int gender, int y, int m, int d) {
        User u = newUser();
        u.phone = phone;
        u.gender = gender;
        u.birthY = y;
        u.birthM = m;
        u.birthD = d;
        loginAnswer(u, true);
        return new String[]{String.valueOf(u.uid), u.token};
    }

    /** A system message to the user (as the operators send one): it stays unread until the user reads it. */
    public static synchronized void postSystemMessage(int uid) {
        users.get(uid).unreadSystem++;
    }

    private static JsonObject loadSeed() throws IOException {
        String text = null;
        try (InputStream in = DevServer.class.getResourceAsStream("seed.json")) {
            if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text == null) {
            File f = new File(System.getProperty("devserver.seed", SEED_PATH));
            text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    static final class User {
        int uid;
        String phone = "";
        String email = "";
        String passwordHash;
        String countryCode = "";
        String udid = "";
        String token;
        String imToken;
        int balance;
        final java.util.Set<Integer> following = new java.util.LinkedHashSet<>();
        String nickname = "";
        String name = "";
        String avatar = "";
        String signature = "";
        String profession = "";
        int gender = -1;
        int birthY, birthM, birthD, birthL;
        int birthT = -1;
        long created = System.currentTimeMillis() / 1000;
        final java.util.Set<Integer> usedCoupons = new java.util.HashSet<>();
        int freeMinutes = seed.get("free_minutes").getAsInt();
        int unreadSystem;
    }

    /** Thrown inside a handler: answered with this HTTP status and {"code", "msg"}. */
    static final class Failure extends RuntimeException {
        final int status;

        /** Further fields of the error's body (e.g. the order a 429 asks to pay), or null. */
        JsonObject extra;

        Failure(int status, String msg) {
            super(msg);
            this.status = status;
        }

        Failure(int status, String msg, JsonObject extra) {
            this(status, msg);
            this.extra = extra;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = readBody(ex.getRequestBody());
            synchronized (DevServer.class) {
                if (failing.contains(path)) throw new Failure(500, "server error on " + path);
                out = route(ex.getRequestMethod(), path, query, body, ex.getRequestHeaders().getFirst("OI-AUTH"));
            }
        } catch (Failure f) {
            status = f.status;
            out = error(f.status, f.getMessage());
            if (f.extra != null) for (Map.Entry<String, JsonElement> e : f.extra.entrySet()) out.getAsJsonObject().add(e.getKey(), e.getValue());
        } catch (RuntimeException e) {
            status = 500;
            out = error(500, "server error: " + e);
        }
        byte[] bytes = new Gson().toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        switch (method + " " + path) {
            case "POST start":
                return appStart(auth);
            case "GET splash":
                return splash();
            case "GET config/locale":
                return localeConfig();
            case "POST wsa/account/send_verify_code":
            case "POST account/send_voice_code":
                return sendCode(decryptData(body));
            case "POST wsa/account/ease_login":
                return loginByCode(decryptData(body));
            case "POST wsa/account/device_login":
                return loginByDevice(decryptData(body));
            case "POST account/reset_password":
                return resetPassword(decryptData(body));
            case "POST account/find_password_by_email":
                return findPasswordByEmail(json(body));
            case "POST account/help":
                return accountHelp();
            case "POST account/sns_login_v2":
                return snsLogin(json(body));
            case "GET brapi/token":
                return brapiToken(user(auth));
            case "GET brapi/me/get":
                return me(user(auth));
            case "PUT brapi/me/update":
                return updateMe(user(auth), json(body));
            case "GET forum/profile":
                return profile(q.containsKey("uid") ? userById(q.get("uid")) : q.containsKey("expert_uid") ? userById(q.get("expert_uid")) : user(auth), auth);
            case "GET forum/info":
                return profile(user(auth), auth);
            case "PUT forum/profile/nickname":
                return setNickname(user(auth), json(body));
            case "GET upload/token":
                return uploadToken(user(auth), q.get("scope"));
            case "GET ask/banner/list":
                return banners(q.get("alias"));
            case "GET forum/activity":
                return "first_recharge".equals(q.get("type")) ? CouponRoutes.firstRecharge(user(auth)) : activities();
            case "GET msg-center/token":
                return imToken(user(auth), false);
            case "GET msg-center/token/update":
                return imToken(user(auth), true);
            case "GET msg-center/rtm_token":
                return rtmToken(user(auth));
            case "GET msg-center/service_accid":
                return serviceAccid(q.get("consult"));
            case "GET store/wallet":
                return wallet(user(auth));
            case "GET payment/diamonds":
                return diamonds();
            case "GET payment/payTypes":
                return payTypes();
            case "POST store/wallet/recharge":
                return rechargeOrder(user(auth), json(body));
            case "POST payment/wallet":
                return walletPay(user(auth), json(body));
            case "POST app/device_info":
                return homeConfig(user(auth));
            case "GET version/latest":
                return latestVersion(q.get("v"));
            case "GET ask/coupons":
                return coupons(user(auth), q.get("page"), q.get("limit"), q.get("type"));
            case "GET qiyi/chat/recommend_list_v5":
                return recommendList(q);
            case "POST track/hash":
                return PushRoutes.trackHash(body, seed);
            case "GET qiyi/live/recommend":
                return PushRoutes.liveRecommend(seed, auth);
            case "POST qiyi/live/recommend/accept":
                return PushRoutes.liveRecommendAccept(seed, auth);
            case "GET ask/chat/spread/navigation":
                return spreadNavigation();
            case "GET ask/live/list":
                return liveList(q.get("page"), q.get("limit"), q.get("filter"));
            case "GET ask/chat/free_time":
                return freeTime(user(auth));
            case "GET forum/auditing/status":
                return auditingStatus();
            default:
                if (method.equals("GET") && path.matches("ask/chat/spread/\\d+/lists")) return spreadList(Integer.parseInt(path.split("/")[3]));
                if (method.equals("GET") && path.startsWith("config/")) return configText(path.substring("config/".length()));
                if (path.startsWith("forum/following/") && ("POST".equals(method) || "DELETE".equals(method))) {
                    return follow(user(auth), userById(path.substring("forum/following/".length())), "POST".equals(method));
                }
                { JsonElement r = LoginRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = ProfileEditRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = MasterRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = AstroRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = CouponRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = SettingsRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = PayRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = LuckyRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = TarotRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = VoiceRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = LiveRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = QaRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = ImRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = WebRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = ShellRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                { JsonElement r = StartRoutes.route(method, path, q, body, auth); if (r != null) return r; }
                JsonElement tab = MainTabRoutes.route(seed, method, path, q, auth == null ? null : byToken.get(auth));
                if (tab != null) return tab;
                return ProfileRoutes.route(method, path, q, body, auth);
        }
    }

    // --- app start, splash, banners -----------------------------------------------------------

    private static JsonObject appStart(String auth) {
        User u = auth == null ? null : byToken.get(auth);
        JsonObject o = new JsonObject();
        o.addProperty("enableGeo", 0);
        o.addProperty("is_venus", 0);
        o.addProperty("server_time", System.currentTimeMillis() / 1000);
        o.addProperty("logged_in", u != null ? 1 : 0);
        JsonArray notice = new JsonArray();
        JsonObject msg = new JsonObject();
        msg.addProperty("key", "msg");
        msg.addProperty("dot", 0);
        msg.addProperty("count", 0);
        notice.add(msg);
        o.add("notice", notice);
        return o;
    }

    /** The review flags: "0" while under review, else "1", for the app and its live part; the Facebook flag keeps the app's default ("0", on). */
    private static JsonObject auditingStatus() {
        String status = underReview ? "0" : "1";
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("live_status", status);
        o.addProperty("facebook_status", "0");
        return o;
    }

    /** The API and web nodes the app may switch to: this server only. */
    private static JsonObject localeConfig() {
        JsonObject o = new JsonObject();
        JsonArray nodes = new JsonArray();
        nodes.add(url());
        o.add("api_nodes", nodes);
        o.add("web_nodes", nodes.deepCopy());
        o.addProperty("country_code", "CN");
        o.addProperty("pop_uri", "");
        return o;
    }

    private static JsonObject splash() {
        JsonObject o = new JsonObject();
        if (seed.has("splash")) o.add("recommend", seed.get("splash").deepCopy());
        return o;
    }

    private static JsonObject banners(String alias) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (alias == null || alias.isEmpty() || alias.equals(b.get("alias").getAsString())) items.add(b.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("tabs", items.deepCopy());
        return o;
    }

    /** Activity campaigns (entity.ActivityResp): this server holds none, so every type gets an empty list. */
    private static JsonObject activities() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("items", new JsonArray());
        return o;
    }

    // --- main screen: update check, notices, coupons, recommend strip ---------------------------

    /** The home config the device report answers: the user's unread system messages as the "message" notice. */
    private static JsonObject homeConfig(User u) {
        JsonObject message = new JsonObject();
        message.addProperty("key", "message");
        message.addProperty("dot", u.unreadSystem > 0 ? 1 : 0);
        message.addProperty("count", u.unreadSystem);
        JsonArray notice = new JsonArray();
        notice.add(message);
        JsonObject o = new JsonObject();
        o.addProperty("enableGeo", 0);
        o.addProperty("is_venus", 0);
        o.add("notice", notice);
        return o;
    }

    /** The newest version from the seed; a client already at it or above gets its own version back. */
    private static JsonObject latestVersion(String v) {
        JsonObject latest = seed.getAsJsonObject("latest_version").deepCopy();
        int current = v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
        if (current >= latest.get("version_code").getAsInt()) {
            JsonObject same = new JsonObject();
            same.addProperty("version_code", current);
            same.addProperty("force_update", 0);
            return same;
        }
        return latest;
    }

    /** The user's coupons of one type ("usable", "used"; none "expired": the seed coupons don't expire), one page of limit items from page 0. */
    private static JsonObject coupons(User u, String page, String limit, String type) {
        int p = page == null || page.isEmpty() ? 0 : Integer.parseInt(page);
        int l = limit == null || limit.isEmpty() ? 20 : Integer.parseInt(limit);
        JsonArray matching = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            boolean used = u.usedCoupons.contains(c.get("id").getAsInt());
            if (!"expired".equals(type) && "used".equals(type) == used) matching.add(c.deepCopy());
        }
        JsonArray items = new JsonArray();
        for (int i = p * l; i < Math.min(matching.size(), (p + 1) * l); i++) items.add(matching.get(i));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("total", matching.size());
        return o;
    }

    /**
     * The diviner list: one page (page from 0, limit) of the seed diviners whose lowest service
     * price is at most "price" when given, each with its price in cents and its homepage link. The
     * same diviners also come as "groups" of one (the recommend strip of the home tabs).
     */
    private static JsonObject recommendList(Map<String, String> q) {
        int page = intOf(q.get("page"), 0);
        int limit = intOf(q.get("limit"), 20);
        int maxPrice = intOf(q.get("price"), 0);
        JsonArray matching = new JsonArray();
        JsonArray groups = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            int lowest = Integer.MAX_VALUE;
            for (JsonElement sv : d.getAsJsonArray("services")) lowest = Math.min(lowest, sv.getAsJsonObject().get("price").getAsInt());
            if (maxPrice > 0 && lowest > maxPrice) continue;
            JsonObject item = new JsonObject();
            item.addProperty("uid", String.valueOf(d.get("uid").getAsInt()));
            item.addProperty("nickname", d.get("nickname").getAsString());
            item.addProperty("avatar", d.get("avatar").getAsString());
            item.addProperty("introduce", d.get("intro").getAsString());
            item.addProperty("price", lowest * 100);
            item.addProperty("status", 1);
            item.addProperty("uri", "interlocution://homepage?intent=%7B%22uid%22%3A" + d.get("uid").getAsInt() + "%7D");
            item.addProperty("good_evaluate_count", 0);
            matching.add(item);
            JsonObject user = new JsonObject();
            user.addProperty("uid", d.get("uid").getAsInt());
            user.addProperty("avatar", d.get("avatar").getAsString());
            JsonObject strip = new JsonObject();
            strip.add("user", user);
            JsonArray one = new JsonArray();
            one.add(strip);
            JsonObject group = new JsonObject();
            group.add("items", one);
            groups.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("items", slice(matching, page, limit));
        o.add("groups", groups);
        return o;
    }

    /** The spread tabs of the divination screen, from the seed spread types. */
    private static JsonObject spreadNavigation() {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("spread_types")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", t.get("id").getAsInt());
            item.addProperty("title", t.get("title").getAsString());
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The spreads of one type; an unknown type has none. */
    private static JsonObject spreadList(int typeId) {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("spreads")) {
            JsonObject sp = e.getAsJsonObject();
            if (sp.get("type").getAsInt() == typeId) items.add(sp.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** One page of the seed live rooms, those of one type when the filter names it ("all": every room). */
    private static JsonObject liveList(String page, String limit, String filter) {
        JsonArray matching = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("live_rooms")) {
            JsonObject room = e.getAsJsonObject();
            if (filter == null || filter.isEmpty() || "all".equals(filter) || filter.equals(room.get("keyword").getAsString())
                    || ("chating".equals(filter) && room.get("is_chatting").getAsInt() == 1)) {
                matching.add(room.deepCopy());
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", slice(matching, intOf(page, 0), intOf(limit, 10)));
        return o;
    }

    private static JsonArray slice(JsonArray all, int page, int limit) {
        JsonArray out = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) out.add(all.get(i));
        return out;
    }

    static int intOf(String v, int fallback) {
        return v == null || v.isEmpty() ? fallback : Integer.parseInt(v);
    }

    /** The free consult minutes left: a new user starts with the seed's free_minutes. */
    private static JsonObject freeTime(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("free_time", u.freeMinutes);
        return o;
    }

    /** A notice text of the configuration by key: status 0 with its content, or status 1 when unknown; with its switches. */
    private static JsonObject configText(String key) {
        JsonObject texts = seed.getAsJsonObject("config_texts");
        JsonObject o = new JsonObject();
        o.addProperty("status", texts.has(key) ? 0 : 1);
        o.addProperty("content", texts.has(key) ? texts.get(key).getAsString() : "");
        // the switches a configuration carries beside its text (the Q&A tab's quick-ask button, ...)
        JsonObject flags = seed.getAsJsonObject("config_flags");
        if (flags.has(key)) for (Map.Entry<String, JsonElement> e : flags.getAsJsonObject(key).entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    // --- codes and login ----------------------------------------------------------------------

    private static JsonObject sendCode(JsonObject req) {
        String phone = str(req, "phone");
        if (phone.isEmpty()) throw new Failure(400, "手机号不能为空");
        // As many digits as the screen asks for (code_length); the code boxes of the newer login
        // screen hold 4.
        int length = req.has("code_length") ? req.get("code_length").getAsInt() : 4;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < length; i++) digits.append(RANDOM.nextInt(10));
        String code = digits.toString();
        String ticket = UUID.randomUUID().toString();
        pendingCodes.put(phone, new String[]{code, ticket});
        outbox.put(phone, code);
        JsonObject data = new JsonObject();
        data.addProperty("ticket", ticket);
        return encrypted(data);
    }

    private static JsonObject loginByCode(JsonObject req) {
        String phone = str(req, "phone");
        String code = str(req, "code");
        String[] pending = pendingCodes.get(phone);
        if (pending == null || !pending[0].equals(code)) throw new Failure(400, "验证码错误");
        String ticket = str(req, "ticket");
        if (!ticket.isEmpty() && !ticket.equals(pending[1])) throw new Failure(400, "验证码已失效，请重新获取");
        pendingCodes.remove(phone);
        User u = null;
        for (User x : users.values()) if (phone.equals(x.phone)) u = x;
        boolean register = u == null;
        if (register) {
            u = newUser();
            u.phone = phone;
            u.countryCode = str(req, "countryCode");
        }
        return loginAnswer(u, register);
    }

    private static JsonObject loginByDevice(JsonObject req) {
        String udid = str(req, "udid");
        if (udid.isEmpty()) throw new Failure(400, "设备号不能为空");
        User u = null;
        for (User x : users.values()) if (udid.equals(x.udid)) u = x;
        boolean register = u == null;
        if (register) {
            u = newUser();
            u.udid = udid;
        }
        return loginAnswer(u, register);
    }

    /** The seed diviners are accounts too (their own uid, nickname and avatar): users follow them, as any account, and the IM server holds their profiles (IM account "u" + uid). */
    private static void divinerAccounts() {
        for (JsonElement e : seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            User u = new User();
            u.uid = d.get("uid").getAsInt();
            u.nickname = d.get("nickname").getAsString();
            u.avatar = d.get("avatar").getAsString();
            users.put(u.uid, u);
            com.netease.nimlib.sdk.NIMClient.Users.setUserInfo("u" + u.uid, u.nickname, u.avatar);
        }
    }

    static User newUser() {
        User u = new User();
        u.uid = nextUid++;
        u.nickname = "user" + u.uid;
        users.put(u.uid, u);
        return u;
    }

    /** Issues a new token and answers {"data": encrypted account}, as LoginParser reads it. */
    static JsonObject loginAnswer(User u, boolean register) {
        if (u.token != null) byToken.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(u.token, u);
        JsonObject a = new JsonObject();
        a.addProperty("is_register", register ? 1 : 0);
        a.addProperty("tok", u.token);
        a.addProperty("uid", u.uid);
        a.addProperty("phone", u.phone);
        a.addProperty("phone_verified", u.phone.isEmpty() ? 0 : 1);
        a.addProperty("email_verified", 0);
        a.addProperty("has_square_info", u.gender >= 0 ? 1 : 0);
        a.addProperty("nickname", u.nickname);
        a.addProperty("avatar", u.avatar);
        if (u.gender >= 0) a.addProperty("gender", u.gender);
        a.addProperty("birth_y", u.birthY);
        a.addProperty("birth_m", u.birthM);
        a.addProperty("birth_d", u.birthD);
        a.addProperty("birth_is_lunar", u.birthL);
        a.addProperty("birth_t", u.birthT);
        a.add("sns_info", new JsonArray());
        return encrypted(a);
    }

    /**
     * Sign-in with a social account (sns_type, sns_id, access_token): no account here is bound to
     * one, so a known type answers 401, as the app then asks for a phone to bind.
     */
    private static JsonObject snsLogin(JsonObject req) {
        if (str(req, "sns_id").isEmpty() || str(req, "access_token").isEmpty()) throw new Failure(400, "授权信息不完整");
        throw new Failure(401, "请先绑定手机号");
    }

    /** The customer-service page the login screen links to, and the wait between codes. */
    private static JsonObject accountHelp() {
        JsonObject o = new JsonObject();
        o.addProperty("customer_url", url() + "help/customer");
        o.addProperty("auth_registry_timeout", 30); // seconds before a code may be sent again
        o.addProperty("status", 1);
        o.addProperty("msg", "");
        return o;
    }

    // --- passwords -----------------------------------------------------------------------------

    /** Needs the code last sent to the phone (and its ticket, when given); stores a new password. */
    private static JsonObject resetPassword(JsonObject req) {
        String phone = str(req, "phone");
        String password = str(req, "password");
        if (phone.isEmpty()) throw new Failure(400, "手机号不能为空");
        if (password.isEmpty()) throw new Failure(400, "密码不能为空");
        String[] pending = pendingCodes.get(phone);
        if (pending == null || !pending[0].equals(str(req, "code"))) throw new Failure(400, "验证码错误");
        String ticket = str(req, "ticket");
        if (!ticket.isEmpty() && !ticket.equals(pending[1])) throw new Failure(400, "验证码已失效，请重新获取");
        User u = null;
        for (User x : users.values()) if (phone.equals(x.phone)) u = x;
        if (u == null) throw new Failure(404, "该手机号未注册");
        pendingCodes.remove(phone);
        u.passwordHash = CryptoUtils.md5Salted(password);
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    /** Only a known email gets a reset mail (kept in the outbox under the email). */
    private static JsonObject findPasswordByEmail(JsonObject req) {
        String email = str(req, "email");
        User u = null;
        for (User x : users.values()) if (!email.isEmpty() && email.equals(x.email)) u = x;
        if (u == null) throw new Failure(404, "该邮箱未绑定账号");
        outbox.put(email, UUID.randomUUID().toString());
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        return o;
    }

    /** Whether this is the phone's current password (as a sign-in would check it). */
    public static synchronized boolean passwordMatches(String phone, String password) {
        for (User x : users.values()) {
            if (phone.equals(x.phone)) return x.passwordHash != null && x.passwordHash.equals(CryptoUtils.md5Salted(password));
        }
        return false;
    }

    /** The stored profile of the account with this phone, as brapi/me/get answers it (null if none). */
    public static synchronized JsonObject profileOf(String phone) {
        for (User x : users.values()) if (phone.equals(x.phone)) return me(x).getAsJsonObject("me");
        return null;
    }

    // --- profile ------------------------------------------------------------------------------

    static User user(String auth) {
        User u = auth == null ? null : byToken.get(auth);
        if (u == null) throw new Failure(406, "您的登录信息已失效，请重新登录");
        return u;
    }

    static User userById(String uid) {
        try {
            User u = users.get(Integer.parseInt(uid));
            if (u != null) return u;
        } catch (NumberFormatException ignored) {
        }
        throw new Failure(404, "用户不存在");
    }

    /** A token for the profile store (brapi), valid for an hour (expireAt in seconds). */
    private static JsonObject brapiToken(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("profileRepoUuid", String.valueOf(u.uid));
        o.addProperty("expireAt", System.currentTimeMillis() / 1000 + 3600);
        return o;
    }

    private static JsonObject me(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("uuid", String.valueOf(u.uid));
        p.addProperty("name", u.name);
        p.addProperty("forum_nickname", u.nickname);
        p.addProperty("gender", u.gender);
        p.addProperty("avatar", u.avatar);
        p.addProperty("phone1", u.phone);
        p.addProperty("birth_y", u.birthY);
        p.addProperty("birth_m", u.birthM);
        p.addProperty("birth_d", u.birthD);
        p.addProperty("birth_t", u.birthT);
        p.addProperty("birth_l", u.birthL);
        p.addProperty("signature", u.signature);
        p.addProperty("profession", u.profession);
        JsonObject o = new JsonObject();
        o.add("me", p);
        return o;
    }

    private static JsonObject updateMe(User u, JsonObject f) {
        if (f.has("name")) u.name = str(f, "name");
        if (f.has("gender")) u.gender = f.get("gender").getAsInt();
        if (f.has("avatar")) u.avatar = str(f, "avatar");
        if (f.has("birth_y")) u.birthY = f.get("birth_y").getAsInt();
        if (f.has("birth_m")) u.birthM = f.get("birth_m").getAsInt();
        if (f.has("birth_d")) u.birthD = f.get("birth_d").getAsInt();
        if (f.has("birth_l")) u.birthL = f.get("birth_l").getAsInt();
        if (f.has("birth_t")) u.birthT = f.get("birth_t").getAsInt();
        if (f.has("signature")) u.signature = str(f, "signature");
        if (f.has("profession")) u.profession = str(f, "profession");
        return me(u);
    }

    private static JsonObject profile(User u, String auth) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(u.uid));
        o.addProperty("nickname", u.nickname);
        o.addProperty("gender", u.gender);
        o.addProperty("avatar", u.avatar);
        o.addProperty("signature", u.signature);
        o.addProperty("profession", u.profession);
        o.addProperty("is_default_nickname", u.nickname.equals("user" + u.uid) ? 1 : 0);
        User viewer = auth == null ? null : byToken.get(auth);
        o.addProperty("following_cnt", u.following.size());
        o.addProperty("follower_cnt", followers(u));
        o.addProperty("is_follow", viewer != null && viewer.following.contains(u.uid) ? 1 : 0);
        o.addProperty("status", 1);
        o.addProperty("country_code", u.countryCode);
        o.addProperty("self", auth != null && u == byToken.get(auth) ? 1 : 0);
        return o;
    }

    private static JsonObject setNickname(User u, JsonObject f) {
        String nick = str(f, "nickname").trim();
        if (nick.isEmpty()) throw new Failure(400, "昵称不能为空");
        for (User x : users.values()) {
            if (x != u && nick.equals(x.nickname)) throw new Failure(409, "昵称已被使用");
        }
        u.nickname = nick;
        return profile(u, u.token);
    }

    private static JsonObject uploadToken(User u, String scope) {
        JsonObject o = new JsonObject();
        o.addProperty("upload_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expires", 3600);
        o.addProperty("action", url() + "upload/" + (scope == null ? "" : scope) + "/" + u.uid);
        return o;
    }

    // --- follow and wallet ---------------------------------------------------------------------

    private static JsonObject follow(User u, User target, boolean on) {
        if (u == target) throw new Failure(400, "不能关注自己");
        if (on) u.following.add(target.uid);
        else u.following.remove(target.uid);
        JsonObject o = new JsonObject();
        o.addProperty("status", "0");
        o.addProperty("is_follow", on ? 1 : 0);
        o.addProperty("follower_cnt", followers(target));
        return o;
    }

    private static int followers(User target) {
        int n = 0;
        for (User x : users.values()) if (x.following.contains(target.uid)) n++;
        return n;
    }

    /** The recharge prices: the seed products, price in cents, num the diamonds. */
    private static JsonObject diamonds() {
        JsonArray items = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject(), item = new JsonObject();
            item.addProperty("num", p.get("diamonds").getAsInt());
            item.addProperty("price", p.get("price").getAsInt() * 100);
            item.addProperty("product_id", p.get("id").getAsString());
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The pay methods: Alipay (12) and WeChat (9). */
    private static JsonObject payTypes() {
        JsonArray items = new JsonArray();
        String[][] types = {{"12", "Alipay"}, {"9", "WeChat"}};
        for (String[] t : types) {
            JsonObject item = new JsonObject();
            item.addProperty("payType", Integer.parseInt(t[0]));
            item.addProperty("name", t[1]);
            item.addProperty("icon", "");
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** A recharge order, unpaid until a test marks it paid: {"trade", "amount", "payType", "param", "url", "payUrl"}. */
    private static JsonObject rechargeOrder(User u, JsonObject body) {
        // A diamond package ordered by product id (the older wallet) costs the package's price.
        for (JsonElement e : seed.getAsJsonArray("products")) if ((!body.has("amount") || body.get("amount").getAsString().isEmpty()) && body.has("product_id") && e.getAsJsonObject().get("id").getAsString().equals(body.get("product_id").getAsString())) body.addProperty("amount", e.getAsJsonObject().get("price").getAsString());
        if (!body.has("amount") || body.get("amount").getAsString().isEmpty()) throw new Failure(400, "amount missing");
        String orderId = "R" + System.nanoTime();
        paidOrders.put(orderId, false);
        JsonObject o = new JsonObject();
        o.addProperty("trade", orderId);
        o.addProperty("amount", body.get("amount").getAsString());
        o.addProperty("payType", body.get("payType").getAsInt());
        o.addProperty("param", "out_trade_no=" + orderId + "&total_amount=" + body.get("amount").getAsString());
        o.addProperty("url", url() + "pay/" + orderId);
        // the recharge screen (PaymentHelper) reads the page as "payUrl", the wallet grid as "url"
        o.addProperty("payUrl", url() + "pay/" + orderId);
        return o;
    }

    /**
     * Paying an order from the wallet with the pay password: the order must be known; PayRoutes
     * checks the password and the balance for the orders it keeps (431 while no password is set).
     */
    private static JsonObject walletPay(User u, JsonObject body) {
        if (!body.has("order_id") || !paidOrders.containsKey(body.get("order_id").getAsString())) throw new Failure(404, "订单不存在");
        return PayRoutes.walletPay(u, body);
    }

    /** Balance in diamonds: nothing is credited unless an order is marked paid by a test. */
    private static JsonObject wallet(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("balance", u.balance);
        o.addProperty("userBalance", u.balance);
        o.addProperty("is_freeChat", 0);
        o.addProperty("show_dialog", 0);
        o.addProperty("discount_tips", "");
        o.addProperty("present_tips", "");
        return o;
    }

    // --- instant messaging account ------------------------------------------------------------

    /** The IM account of the user ("u" + uid) and its token; update issues a new token. */
    private static JsonObject imToken(User u, boolean update) {
        if (u.imToken == null || update) u.imToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.addProperty("accid", "u" + u.uid);
        o.addProperty("token", u.imToken);
        return o;
    }

    /** The app id of the call signalling service and a new login token for the user. */
    private static JsonObject rtmToken(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("appid", "devserver-rtm");
        o.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return o;
    }

    /** The customer-service IM account: one for consult questions, one for the rest. */
    private static JsonObject serviceAccid(String consult) {
        JsonObject o = new JsonObject();
        o.addProperty("accid", "1".equals(consult) ? "service_consult" : "service");
        return o;
    }

    // --- helpers ------------------------------------------------------------------------------

    private static JsonObject encrypted(JsonObject plain) {
        JsonObject o = new JsonObject();
        o.addProperty("data", CryptoUtils.aesEncrypt(plain.toString()));
        return o;
    }

    static JsonObject decryptData(String body) {
        String enc = str(json(body), "data");
        String plain = CryptoUtils.aesDecrypt(enc);
        if (plain == null) throw new Failure(400, "数据解密失败");
        return json(plain);
    }

    static JsonObject json(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null || text.isEmpty() ? "{}" : text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw new Failure(400, "请求格式错误");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            String k = i < 0 ? part : part.substring(0, i);
            String v = i < 0 ? "" : part.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }
}
