// Replacement-server endpoints of the Q&A area: a question's detail, its answers and their rating,
// the diviners recommended under it, and the signed-in user's own questions. State in memory: the
// seed's public questions, the questions users ask and the answers diviners give.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class QaRoutes {
    private QaRoutes() {
    }

    static final class Question {
        int postId, uid, price, balance;
        String content, category;
        long created = System.currentTimeMillis() / 1000;
        final List<Answer> answers = new ArrayList<>();
        JsonObject birth; // an astro question's chart: the birth data asked about
    }

    static final class Answer {
        int commentId, uid, price, star;
        String nickname, content, evaluate = "";
    }

    private static final Map<Integer, Question> questions = new LinkedHashMap<>();
    private static int nextPostId = 9000, nextCommentId = 1;

    private static void load() {
        if (!questions.isEmpty()) return;
        for (JsonElement e : DevServer.seed.getAsJsonArray("questions")) {
            JsonObject p = e.getAsJsonObject();
            Question q = new Question();
            q.postId = p.get("post_id").getAsInt();
            q.content = p.get("content").getAsString();
            q.price = p.get("price").getAsInt();
            q.balance = q.price;
            q.category = p.get("category").getAsString();
            q.created = p.get("created_at").getAsLong();
            questions.put(q.postId, q);
        }
    }

    /** The question the user uid asks (what the ask pages send): its post id. The reward waits whole. */
    public static int ask(int uid, String content, int price) {
        synchronized (DevServer.class) {
            load();
            Question q = new Question();
            q.postId = nextPostId++;
            q.uid = uid;
            q.content = content;
            q.price = price;
            q.balance = price;
            q.category = "tarot";
            questions.put(q.postId, q);
            return q.postId;
        }
    }

    /**
     * The question the user uid asks about a chart (ask/posts naming a saved chart): an astro question
     * whose chart is that birth data (name, sex, birth date with its hour).
     */
    public static int askAstro(int uid, String content, int price, String name, String sex, String birthday) {
        synchronized (DevServer.class) {
            Question q = questions.get(ask(uid, content, price));
            q.category = "astro";
            q.birth = new JsonObject();
            q.birth.addProperty("name", name);
            q.birth.addProperty("sex", sex);
            q.birth.addProperty("birthday", birthday);
            return q.postId;
        }
    }

    /** The questions the server holds, the seed's and those asked (the public feed lists them). */
    static java.util.Collection<Question> held() {
        load();
        return questions.values();
    }

    /** The seed diviner divinerUid answers the question postId (what the diviner's app sends): the comment id. */
    public static int answer(int postId, int divinerUid, String content) {
        synchronized (DevServer.class) {
            load();
            Question q = question(String.valueOf(postId));
            Answer a = new Answer();
            a.commentId = nextCommentId++;
            a.uid = divinerUid;
            a.nickname = diviner(divinerUid).get("nickname").getAsString();
            a.content = content;
            // each answer takes an equal share of what is left of the reward, the last one the rest
            a.price = q.answers.isEmpty() ? q.balance / 2 : q.balance;
            q.balance -= a.price;
            q.answers.add(a);
            return a.commentId;
        }
    }

    static final class Post {
        int postId, uid;
        String content, image;
        final List<Comment> comments = new ArrayList<>();
    }

    /** A comment under a post (a floor), its likers and its replies. */
    static final class Comment {
        int commentId, uid, floor;
        String content;
        long created = System.currentTimeMillis();
        final java.util.Set<Integer> likes = new java.util.HashSet<>();
        final List<Reply> replies = new ArrayList<>();
    }

    /** A reply under a comment, to the user toUid. */
    static final class Reply {
        int id, uid, toUid;
        String content;
    }

    private static final List<Post> posts = new ArrayList<>();

    /** The user uid posts to the forum (what the post editor and its background worker send): the post id. */
    public static int post(int uid, String content, String image) {
        synchronized (DevServer.class) {
            Post p = new Post();
            p.postId = nextPostId++;
            p.uid = uid;
            p.content = content;
            p.image = image;
            posts.add(0, p);
            return p.postId;
        }
    }

    /** A post as PostForumWorker sends it (content, images [{url}]): stored; answers its post_id. */
    private static JsonObject newPost(DevServer.User u, JsonObject body) {
        if (!body.has("content") || body.get("content").getAsString().trim().isEmpty()) throw new DevServer.Failure(400, "内容不能为空");
        JsonArray images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
        String image = images.size() > 0 && images.get(0).getAsJsonObject().has("url") ? images.get(0).getAsJsonObject().get("url").getAsString() : null;
        JsonObject o = new JsonObject();
        o.addProperty("post_id", String.valueOf(post(u.uid, body.get("content").getAsString(), image)));
        o.addProperty("order_id", "");
        o.addProperty("price", body.has("price") ? body.get("price").getAsString() : "0");
        return o;
    }

    /** One page of posts (of uid, or everyone's), newest first, after the post lastPostId. */
    private static JsonObject posts(String uid, String lastPostId, int limit) {
        JsonArray items = new JsonArray();
        boolean after = lastPostId == null || lastPostId.isEmpty();
        for (Post p : posts) {
            if (!after) {
                after = String.valueOf(p.postId).equals(lastPostId);
                continue;
            }
            if (uid != null && !uid.equals(String.valueOf(p.uid))) continue;
            if (items.size() >= limit) break;
            DevServer.User author = DevServer.users.get(p.uid);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", String.valueOf(p.postId));
            o.addProperty("content", p.content);
            JsonArray imgs = new JsonArray();
            if (p.image != null) {
                JsonObject img = new JsonObject();
                img.addProperty("url", p.image);
                imgs.add(img);
            }
            o.add("imgs", imgs);
            JsonObject owner = new JsonObject();
            owner.addProperty("id", String.valueOf(p.uid));
            owner.addProperty("nickname", author == null ? "" : author.nickname);
            o.add("owner", owner);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The user from follows the user to (what the follow button of from's app sends). */
    public static void follow(int from, int to) {
        synchronized (DevServer.class) {
            DevServer.users.get(from).following.add(to);
        }
    }

    private static DevServer.User userById(String uid) {
        DevServer.User u = null;
        try {
            u = DevServer.users.get(Integer.parseInt(uid));
        } catch (RuntimeException ignored) {
        }
        if (u == null) throw new DevServer.Failure(404, "用户不存在");
        return u;
    }

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        load();
        switch (method + " " + path) {
            case "GET ask/question/detail":
                return detail(question(q.get("post_id")));
            case "GET ask/question/answers":
                return answers(question(q.get("post_id")), q.get("last_id"), DevServer.intOf(q.get("limit"), 10), DevServer.user(auth));
            case "GET ask/question/recommend":
                return recommend(DevServer.user(auth));
            case "POST ask/question/recommend/follow":
                return followDiviner(DevServer.user(auth), DevServer.json(body).get("uid").getAsString());
            case "GET forum/followings":
                return follows(q.get("uid") == null ? DevServer.user(auth) : userById(q.get("uid")), true, q.get("keyword"), DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 20));
            case "GET forum/followers":
                return follows(q.get("uid") == null ? DevServer.user(auth) : userById(q.get("uid")), false, q.get("keyword"), DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 20));
            case "GET forum/following":
                return followPage(q.get("uid") == null ? DevServer.user(auth) : userById(q.get("uid")), DevServer.user(auth), true, DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 10));
            case "GET forum/follower":
                return followPage(q.get("uid") == null ? DevServer.user(auth) : userById(q.get("uid")), DevServer.user(auth), false, DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 10));
            case "POST forum/posts":
                return newPost(DevServer.user(auth), DevServer.json(body));
            case "GET forum/posts":
                return posts(q.get("uid"), q.get("last_post_id"), DevServer.intOf(q.get("limit"), 10));
            case "GET ask/comment/keywords":
                return keywords();
            case "GET forum/tabs":
                return forumTabs();
            default:
                if (method.equals("POST") && path.matches("ask/comment/\\d+/listen")) {
                    return listen(DevServer.user(auth), Integer.parseInt(path.split("/")[2]));
                }
                if (method.equals("GET") && path.matches("forum/comments/\\d+/audio")) {
                    return audio(DevServer.user(auth), Integer.parseInt(path.split("/")[2]));
                }
                if (method.equals("POST") && path.matches("ask/comment/\\d+/mark")) {
                    return mark(DevServer.user(auth), Integer.parseInt(path.split("/")[2]), DevServer.json(body));
                }
                if (path.matches("forum/posts/\\d+(/comments(/\\d+(/like)?)?)?")) {
                    String[] part = path.split("/");
                    Post post = postById(part[2]);
                    if (part.length == 3 && method.equals("GET")) return postDetail(post, auth == null ? null : DevServer.user(auth));
                    if (part.length == 4 && method.equals("POST")) return sendComment(post, DevServer.user(auth), DevServer.json(body));
                    if (part.length == 5 && method.equals("GET")) return commentDetail(post, commentById(post, part[4]), DevServer.user(auth));
                    if (part.length == 6) return like(commentById(post, part[4]), DevServer.user(auth), method.equals("POST"));
                }
                if (method.equals("POST") && path.matches("forum/comments/\\d+/report")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("status", "0");
                    return r;
                }
                break;
        }
        switch (method + " " + path) {
            case "GET ask/userQuestionList":
                return userQuestions(DevServer.user(auth), DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("limit"), 10));
            case "GET ask/sign/info":
                return signInfo(auth);
            case "GET qiyi/ask/notAnswerTips":
                return notAnswerTips(DevServer.user(auth));
            case "POST ask/open_push/coupon":
                return openPushCoupon(DevServer.user(auth));
            default:
                return null;
        }
    }

    private static Question question(String postId) {
        Question q = null;
        try {
            q = questions.get(Integer.parseInt(postId));
        } catch (RuntimeException ignored) {
        }
        if (q == null) throw new DevServer.Failure(404, "问题不存在");
        return q;
    }

    private static JsonObject diviner(int uid) {
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            if (e.getAsJsonObject().get("uid").getAsInt() == uid) return e.getAsJsonObject();
        }
        throw new DevServer.Failure(404, "用户不存在");
    }

    private static String hm(long seconds) {
        return new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ROOT).format(new java.util.Date(seconds * 1000));
    }

    private static JsonObject detail(Question q) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", String.valueOf(q.postId));
        o.addProperty("uid", String.valueOf(q.uid));
        o.addProperty("content", q.content);
        o.addProperty("created_at_hm", hm(q.created));
        o.addProperty("ask_alias", q.category);
        o.addProperty("price", q.price);
        o.addProperty("balance", q.balance);
        o.addProperty("show_recommend", 1);
        o.addProperty("type", q.category);
        o.addProperty("answer_count", q.answers.size());
        o.add("images", new JsonArray());
        if (q.birth != null) {
            // an astro question's natal chart (type 1) of the birth data asked about
            JsonObject astro = new JsonObject();
            astro.addProperty("type", 1);
            astro.add("mainPerfect", q.birth.deepCopy());
            o.add("astro_detail", astro);
        }
        return o;
    }

    /** One page of answers after last_id, oldest first; the owner's follow flag is the viewer's. */
    private static JsonObject answers(Question q, String lastId, int limit, DevServer.User viewer) {
        JsonArray items = new JsonArray();
        boolean after = lastId == null || lastId.isEmpty();
        for (Answer a : q.answers) {
            if (!after) {
                after = String.valueOf(a.commentId).equals(lastId);
                continue;
            }
            if (items.size() >= limit) break;
            items.add(answerJson(a, viewer));
        }
        JsonObject o = new JsonObject();
        o.add("comments", items);
        return o;
    }

    static JsonObject answerJson(Answer a, DevServer.User viewer) {
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(a.commentId));
        c.addProperty("uid", String.valueOf(a.uid));
        c.addProperty("content", a.content);
        c.addProperty("price", a.price);
        c.addProperty("star", a.star);
        c.addProperty("evaluate", a.evaluate);
        JsonObject owner = new JsonObject();
        owner.addProperty("id", String.valueOf(a.uid));
        owner.addProperty("nickname", a.nickname);
        owner.addProperty("avatar", "");
        owner.addProperty("is_follow", viewer.following.contains(a.uid) ? 1 : 0);
        c.add("owner", owner);
        JsonObject audio = audioJson(a.commentId, viewer);
        if (audio != null) c.add("audio", audio);
        return c;
    }

    /** The seed diviners, each with how many answers of theirs were rated and rated 4 or more. */
    private static JsonObject recommend(DevServer.User u) {
        JsonArray users = new JsonArray();
        for (JsonElement e : DevServer.seed.getAsJsonArray("diviners")) {
            JsonObject d = e.getAsJsonObject();
            int uid = d.get("uid").getAsInt(), rated = 0, good = 0;
            for (Question q : questions.values()) {
                for (Answer a : q.answers) {
                    if (a.uid == uid && a.star > 0) {
                        rated++;
                        if (a.star >= 4) good++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("name", d.get("nickname").getAsString());
            o.addProperty("avatar", d.get("avatar").getAsString());
            o.addProperty("good_count", good);
            o.addProperty("evaluate_count", rated);
            o.addProperty("follow_status", u.following.contains(uid) ? 1 : 0);
            String intent = java.net.URLEncoder.encode("{\"uid\":\"" + uid + "\"}", java.nio.charset.StandardCharsets.UTF_8);
            JsonObject chat = new JsonObject();
            chat.addProperty("title", "Chat");
            chat.addProperty("url", "interlocution://imchat?intent=" + intent);
            JsonObject voice = new JsonObject();
            voice.addProperty("title", "Call");
            voice.addProperty("url", "interlocution://voiceaccompany?intent=" + intent);
            o.add("chat_action", chat);
            o.add("voice_action", voice);
            o.add("chat_users", new JsonArray());
            users.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        return o;
    }

    private static JsonObject followDiviner(DevServer.User u, String uid) {
        int id = diviner(Integer.parseInt(uid)).get("uid").getAsInt();
        JsonObject o = new JsonObject();
        if (!u.following.add(id)) {
            o.addProperty("status", "1");
            o.addProperty("message", "已关注");
        } else {
            o.addProperty("status", "0");
        }
        return o;
    }

    private static final java.util.Set<Integer> pushCouponTaken = new java.util.HashSet<>();

    /** The tip of the user's newest question no diviner has answered yet (status 1, nothing to tell, when there is none). */
    private static JsonObject notAnswerTips(DevServer.User u) {
        Question waiting = null;
        for (Question q : questions.values()) if (q.uid == u.uid && q.answers.isEmpty()) waiting = q;
        JsonObject o = new JsonObject();
        o.addProperty("status", waiting == null ? 1 : 0);
        o.addProperty("listen_status", 1);
        o.addProperty("ask_content", waiting == null ? "" : waiting.content);
        o.addProperty("tips", waiting == null ? "" : "解答中，请耐心等待");
        o.addProperty("uri", waiting == null ? "" : "interlocution://questiondetail?intent=%7B%22post_id%22%3A%22" + waiting.postId + "%22%7D");
        return o;
    }

    /**
     * The Q&A tab's "my questions" entry: status 0 with the user's newest question, how many answers
     * it has and its link; status 1 with a tip while the user has asked nothing (or is signed out).
     */
    private static JsonObject signInfo(String auth) {
        Question newest = null;
        try {
            DevServer.User u = DevServer.user(auth);
            for (Question q : questions.values()) if (q.uid == u.uid) newest = q;
        } catch (DevServer.Failure signedOut) {
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", newest == null ? 1 : 0);
        o.addProperty("ask_content", newest == null ? "" : newest.content);
        o.addProperty("tips", newest == null ? "还没有提问" : newest.answers.size() + "个解答");
        o.addProperty("uri", newest == null ? "" : "interlocution://questiondetail?intent=%7B%22post_id%22%3A%22" + newest.postId + "%22%7D");
        return o;
    }

    /** The coupon for turning notifications on: once per user (status 0), then refused (status 1). */
    private static JsonObject openPushCoupon(DevServer.User u) {
        boolean first = pushCouponTaken.add(u.uid);
        JsonObject o = new JsonObject();
        o.addProperty("status", first ? 0 : 1);
        o.addProperty("msg", first ? "领取成功" : "已经领取过了");
        return o;
    }

    /** The signed-in user's questions, newest first, one page (page from 0). */
    private static JsonObject userQuestions(DevServer.User u, int page, int limit) {
        List<Question> mine = new ArrayList<>();
        for (Question q : questions.values()) if (q.uid == u.uid) mine.add(0, q);
        JsonArray items = new JsonArray();
        for (int i = page * limit; i < Math.min(mine.size(), (page + 1) * limit); i++) {
            Question q = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", String.valueOf(q.postId));
            o.addProperty("content", q.content);
            o.addProperty("created_at_hm", hm(q.created));
            o.addProperty("replyTimes", q.answers.size());
            o.addProperty("price", q.price);
            o.addProperty("category", q.category);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * One page of the users u follows (following) or who follow u, whose nickname holds the keyword;
     * "total" counts every match.
     */
    private static JsonObject follows(DevServer.User u, boolean following, String keyword, int page, int limit) {
        List<DevServer.User> all = new ArrayList<>();
        for (DevServer.User x : DevServer.users.values()) {
            boolean match = following ? u.following.contains(x.uid) : x.following.contains(u.uid);
            if (match && (keyword == null || keyword.isEmpty() || x.nickname.contains(keyword))) all.add(x);
        }
        JsonArray users = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) {
            DevServer.User x = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("uid", x.uid);
            o.addProperty("nickname", x.nickname);
            o.addProperty("avatar", x.avatar);
            int fans = 0;
            for (DevServer.User y : DevServer.users.values()) if (y.following.contains(x.uid)) fans++;
            o.addProperty("fans_count", fans);
            users.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("users", users);
        return o;
    }

    /**
     * One page (page from 0) of the users u follows (following) or who follow u, as the fans/follow
     * screens read it: "count" and "items" {id, nickname, avatar, gander, is_follow (the viewer's),
     * followercnt}.
     */
    private static JsonObject followPage(DevServer.User u, DevServer.User viewer, boolean following, int page, int limit) {
        List<DevServer.User> all = new ArrayList<>();
        for (DevServer.User x : DevServer.users.values()) {
            if (following ? u.following.contains(x.uid) : x.following.contains(u.uid)) all.add(x);
        }
        JsonArray items = new JsonArray();
        for (int i = page * limit; i < Math.min(all.size(), (page + 1) * limit); i++) {
            DevServer.User x = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", x.uid);
            o.addProperty("nickname", x.nickname);
            o.addProperty("avatar", x.avatar);
            o.addProperty("gander", x.gender == 1 ? 1 : 0);
            o.addProperty("is_follow", viewer.following.contains(x.uid) ? 1 : 0);
            int fans = 0;
            for (DevServer.User y : DevServer.users.values()) if (y.following.contains(x.uid)) fans++;
            o.addProperty("followercnt", fans);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("items", items);
        return o;
    }

    /** The rating words: {id, keyword, effect}, effect 1 for a good rating, 2 a bad one, 3 a middle one. */
    private static final String[][] KEYWORDS = {
            {"1", "Accurate", "1"}, {"2", "Warm", "1"}, {"3", "Clear", "1"},
            {"4", "Vague", "2"}, {"5", "Off the point", "2"}, {"6", "Too short", "2"},
            {"7", "Fair", "3"}, {"8", "Could say more", "3"}};

    private static JsonObject keywords() {
        JsonArray items = new JsonArray();
        for (String[] k : KEYWORDS) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(k[0]));
            o.addProperty("keyword", k[1]);
            o.addProperty("effect", Integer.parseInt(k[2]));
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("keywords", items);
        return o;
    }

    /** The asker rates an answer of their question once: 1 to 5 stars and the chosen words' ids ("1-3"). */
    private static JsonObject mark(DevServer.User u, int commentId, JsonObject body) {
        for (Question q : questions.values()) {
            for (Answer a : q.answers) {
                if (a.commentId != commentId) continue;
                if (q.uid != u.uid) throw new DevServer.Failure(403, "只有提问者可以点评");
                if (a.star > 0) throw new DevServer.Failure(400, "已经点评过了");
                int star = body.has("star") ? body.get("star").getAsInt() : 0;
                if (star < 1 || star > 5) throw new DevServer.Failure(400, "最少一星哦");
                StringBuilder words = new StringBuilder();
                String ids = body.has("keywords") ? body.get("keywords").getAsString() : "";
                for (String id : ids.split("-")) {
                    for (String[] k : KEYWORDS) if (k[0].equals(id)) words.append(words.length() == 0 ? "" : " ").append(k[1]);
                }
                a.star = star;
                a.evaluate = words.toString();
                JsonObject o = new JsonObject();
                o.addProperty("status", "0");
                o.addProperty("message", "点评成功");
                return o;
            }
        }
        throw new DevServer.Failure(404, "回答不存在");
    }

    /** The forum home's tabs: the question feed ("ask") and the chat history ("chat"). */
    static final String[][] FORUM_TABS = {{"问答", "ask"}, {"陪聊", "chat"}};

    static JsonElement forumTabs() {
        JsonArray tabs = new JsonArray();
        for (String[] t : FORUM_TABS) {
            JsonObject o = new JsonObject();
            o.addProperty("title", t[0]);
            o.addProperty("type", t[1]);
            tabs.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("tabs", tabs);
        return r;
    }

    /** The user uid comments on the post postId (a new floor): the comment id. */
    public static int comment(int postId, int uid, String content) {
        synchronized (DevServer.class) {
            Post p = postById(String.valueOf(postId));
            Comment c = new Comment();
            c.commentId = nextCommentId++;
            c.uid = uid;
            c.floor = p.comments.size() + 1;
            c.content = content;
            p.comments.add(c);
            return c.commentId;
        }
    }

    private static Post postById(String postId) {
        for (Post p : posts) if (String.valueOf(p.postId).equals(postId)) return p;
        throw new DevServer.Failure(404, "帖子不存在");
    }

    private static Comment commentById(Post p, String commentId) {
        for (Comment c : p.comments) if (String.valueOf(c.commentId).equals(commentId)) return c;
        throw new DevServer.Failure(400, "评论不存在");
    }

    private static JsonObject ownerJson(int uid) {
        DevServer.User u = DevServer.users.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(uid));
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("avatar", u == null ? "" : u.avatar);
        o.addProperty("gender", u == null ? -1 : u.gender);
        return o;
    }

    private static JsonObject postDetail(Post p, DevServer.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("post_id", String.valueOf(p.postId));
        o.addProperty("content", p.content);
        o.add("owner", ownerJson(p.uid));
        JsonArray comments = new JsonArray();
        for (Comment c : p.comments) {
            JsonObject j = new JsonObject();
            j.addProperty("comment_id", String.valueOf(c.commentId));
            j.addProperty("floor_idx", c.floor);
            j.addProperty("content", c.content);
            j.addProperty("reply_cnt", c.replies.size());
            j.add("owner", ownerJson(c.uid));
            JsonObject audio = audioJson(c.commentId, viewer);
            if (audio != null) j.add("audio", audio);
            comments.add(j);
        }
        o.add("comments", comments);
        return o;
    }

    private static JsonObject commentDetail(Post p, Comment c, DevServer.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("comment_id", String.valueOf(c.commentId));
        o.addProperty("uid", String.valueOf(c.uid));
        o.addProperty("content", c.content);
        o.addProperty("floor_idx", c.floor);
        o.addProperty("created_at_hm", new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(new java.util.Date(c.created)));
        o.addProperty("cnt_like", c.likes.size());
        o.addProperty("is_like", viewer != null && c.likes.contains(viewer.uid) ? 1 : 0);
        o.addProperty("is_post_owner", c.uid == p.uid ? 1 : 0);
        o.add("owner", ownerJson(c.uid));
        JsonArray replies = new JsonArray();
        for (Reply r : c.replies) {
            JsonObject j = new JsonObject();
            j.addProperty("id", String.valueOf(r.id));
            j.addProperty("content", r.content);
            j.add("owner", ownerJson(r.uid));
            j.add("reply", ownerJson(r.toUid));
            replies.add(j);
        }
        o.add("replies", replies);
        JsonObject audio = audioJson(c.commentId, viewer);
        if (audio != null) o.add("audio", audio);
        return o;
    }

    /** Type 1 replies to the comment or reply comment_id (under its comment); any other type is a new floor. */
    private static JsonObject sendComment(Post p, DevServer.User u, JsonObject body) {
        String content = body.has("content") ? body.get("content").getAsString().trim() : "";
        if (content.isEmpty()) throw new DevServer.Failure(400, "内容不能为空");
        JsonObject r = new JsonObject();
        if (body.has("type") && body.get("type").getAsInt() == 1) {
            String target = body.get("comment_id").getAsString();
            for (Comment c : p.comments) {
                Reply to = null;
                for (Reply x : c.replies) if (String.valueOf(x.id).equals(target)) to = x;
                if (to == null && !String.valueOf(c.commentId).equals(target)) continue;
                Reply reply = new Reply();
                reply.id = nextCommentId++;
                reply.uid = u.uid;
                reply.toUid = to == null ? c.uid : to.uid;
                reply.content = content;
                c.replies.add(reply);
                r.addProperty("id", String.valueOf(reply.id));
                r.addProperty("status", "0");
                return r;
            }
            throw new DevServer.Failure(400, "评论不存在");
        }
        r.addProperty("comment_id", String.valueOf(comment(p.postId, u.uid, content)));
        r.addProperty("status", "0");
        return r;
    }

    private static JsonObject like(Comment c, DevServer.User u, boolean like) {
        if (like) c.likes.add(u.uid);
        else c.likes.remove(u.uid);
        JsonObject r = new JsonObject();
        r.addProperty("status", "0");
        r.addProperty("cnt_like", c.likes.size());
        return r;
    }

    /** The voice clip of an answer or comment: its length, what others pay to listen (hundredths) and who has paid. */
    static final class Voice {
        int ownerUid, seconds, price;
        String url;
        final java.util.Set<Integer> paid = new java.util.HashSet<>();
        final Map<Integer, String> orders = new java.util.HashMap<>(); // the listen order made for each unpaid listener
    }

    private static final Map<Integer, Voice> voices = new java.util.HashMap<>();

    /**
     * The author of the answer or comment commentId gives it a voice clip (what the diviner's app
     * uploads): seconds long, others pay price (hundredths, 100 a diamond) to listen.
     */
    public static void voice(int commentId, String url, int seconds, int price) {
        synchronized (DevServer.class) {
            load();
            Voice v = new Voice();
            v.ownerUid = -1;
            for (Question q : questions.values()) for (Answer a : q.answers) if (a.commentId == commentId) v.ownerUid = a.uid;
            for (Post p : posts) for (Comment c : p.comments) if (c.commentId == commentId) v.ownerUid = c.uid;
            if (v.ownerUid < 0) throw new IllegalArgumentException("no answer or comment " + commentId);
            v.url = url;
            v.seconds = seconds;
            v.price = price;
            voices.put(commentId, v);
        }
    }

    private static Voice voiceOf(int commentId) {
        Voice v = voices.get(commentId);
        if (v == null) throw new DevServer.Failure(404, "音频不存在");
        return v;
    }

    /** Whether the viewer hears the clip without paying: its author, one who paid, or a free clip. */
    private static boolean hears(Voice v, DevServer.User viewer) {
        return v.price <= 0 || viewer != null && (viewer.uid == v.ownerUid || v.paid.contains(viewer.uid));
    }

    /** The clip as an answer or comment carries it: the URL only for one who hears it, else charged. */
    private static JsonObject audioJson(int commentId, DevServer.User viewer) {
        Voice v = voices.get(commentId);
        if (v == null) return null;
        boolean hears = hears(v, viewer);
        JsonObject o = new JsonObject();
        o.addProperty("resource_type", 2);
        o.addProperty("url", hears ? v.url : "");
        o.addProperty("duration", v.seconds);
        o.addProperty("is_charge", hears ? 0 : 1);
        o.addProperty("is_pay", viewer != null && v.paid.contains(viewer.uid) ? 1 : 0);
        o.addProperty("is_listen", 1);
        return o;
    }

    private static JsonObject resource(Voice v) {
        JsonObject d = new JsonObject();
        d.addProperty("resource_url", v.url);
        d.addProperty("resource_type", 2);
        JsonObject o = new JsonObject();
        o.add("date", d);
        return o;
    }

    /** Pays the clip of commentId from the listener's wallet (its price, rounded up to diamonds) once: its URL. */
    private static JsonObject listen(DevServer.User u, int commentId) {
        Voice v = voiceOf(commentId);
        if (!hears(v, u)) {
            PayRoutes.spend(u, "付费偷听", (v.price + 99) / 100);
            v.paid.add(u.uid);
        }
        return resource(v);
    }

    /** The clip of commentId: its URL once heard or paid; else 429 with the listen order to pay (order_id, price). */
    private static JsonObject audio(DevServer.User u, int commentId) {
        Voice v = voiceOf(commentId);
        String order = v.orders.get(u.uid);
        if (order != null && Boolean.TRUE.equals(DevServer.paidOrders.get(order))) v.paid.add(u.uid);
        if (hears(v, u)) return resource(v);
        if (order == null) {
            order = PayRoutes.storeOrder(String.valueOf(u.uid), "付费偷听", (v.price + 99) / 100);
            v.orders.put(u.uid, order);
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("order_id", order);
        pay.addProperty("price", v.price);
        throw new DevServer.Failure(429, "付费后收听", pay);
    }
}
