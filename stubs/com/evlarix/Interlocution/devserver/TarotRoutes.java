// Replacement server (see DevServer): the endpoints of the tarot draw and ask flow. Called from
// DevServer.route under its lock; state lives in memory here. Answers null for paths that aren't
// these.
package com.evlarix.Interlocution.devserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Map;

public final class TarotRoutes {
    private TarotRoutes() {
    }

    // The forum circle that questions of each kind ("taluo": tarot) are posted in, by kind; a kind
    // gets the next id the first time it is asked for and keeps it.
    private static final Map<String, Integer> circles = new LinkedHashMap<>();

    private static final String[] MAJOR = {"The Fool", "The Magician", "The High Priestess", "The Empress",
            "The Emperor", "The Hierophant", "The Lovers", "The Chariot", "Strength", "The Hermit",
            "Wheel of Fortune", "Justice", "The Hanged Man", "Death", "Temperance", "The Devil", "The Tower",
            "The Star", "The Moon", "The Sun", "Judgement", "The World"};
    private static final String[] SUITS = {"Wands", "Cups", "Swords", "Pentacles"};
    private static final String[] RANKS = {"Ace", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine",
            "Ten", "Page", "Knight", "Queen", "King"};
    private static final String[] PLACES = {"past", "present", "future"};
    private static final Random random = new Random();

    static JsonElement route(String method, String path, Map<String, String> q, String body, String auth) {
        if ("GET".equals(method) && path.equals("forum/shareCircleId")) return circleOf(q.get("type"));
        if ("GET".equals(method) && path.equals("brapi/tarot/result")) {
            if (auth != null) lastDraw.put(auth, System.currentTimeMillis());
            return draw(DevServer.intOf(q.get("limit"), 3));
        }
        if ("GET".equals(method) && path.matches("ask/chat/spread/\\d+/detail")) return spreadDetail(Integer.parseInt(path.split("/")[3]));
        if ("GET".equals(method) && path.equals("divination/tip")) return tip(auth);
        if ("GET".equals(method) && path.equals("ask/tarot/reply/status")) return replyStatus();
        if ("GET".equals(method) && path.equals("birthcard/list")) return cardPage(DevServer.intOf(q.get("page"), 0), DevServer.intOf(q.get("size"), 20));
        if ("GET".equals(method) && path.matches("birthcard/\\d+/(front|back)")) return cardPicture(path);
        if ("GET".equals(method) && path.equals("brapi/tarot/detail")) return dailyCard(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("brapi/tarot/sign")) return signStatus(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("brapi/tarot/sign/lists")) return signWeek(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("brapi/tarot/list")) return signRun(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("brapi/shaizi/detail")) return diceThrow(auth == null ? null : DevServer.user(auth));
        if ("GET".equals(method) && path.equals("brapi/tarot/share/count")) return shareCount(DevServer.user(auth));
        if ("GET".equals(method) && path.equals("services/share/config")) return shareConfig(q.get("position"));
        if ("GET".equals(method) && path.equals("ask/random_question")) return exampleQuestions(DevServer.intOf(q.get("num"), 0), DevServer.intOf(q.get("circle_id"), 0));
        if ("GET".equals(method) && path.equals("ask/tarot/replies")) return replies(q.get("tab"), auth == null ? null : DevServer.user(auth));
        return null;
    }

    // Example questions by forum circle (ask/random_question); the tarot circle (12) starts with these.
    private static final Map<Integer, List<String>> examples = new LinkedHashMap<>();
    static {
        examples.put(12, new ArrayList<>(java.util.Arrays.asList("Will my new job suit me?",
                "How does he feel about me?", "What should I focus on this month?", "Is this a good time to move?")));
    }

    /** {"items": [{"content", "alias"}]}: the circle's examples in a random order, at most num of them (0: all). */
    private static JsonObject exampleQuestions(int num, int circle) {
        List<String> all = new ArrayList<>(examples.getOrDefault(circle, Collections.emptyList()));
        Collections.shuffle(all, random);
        JsonArray items = new JsonArray();
        for (int i = 0; i < all.size() && (num <= 0 || i < num); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("content", all.get(i));
            item.addProperty("alias", "circle" + circle);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The 78-card deck: the major arcana, then each suit's ranks. */
    private static String cardName(int index) {
        if (index < MAJOR.length) return MAJOR[index];
        int minor = index - MAJOR.length;
        return RANKS[minor % RANKS.length] + " of " + SUITS[minor / RANKS.length];
    }

    /** A reading: this many different cards drawn from the shuffled deck, each upright or reversed. */
    private static JsonObject draw(int count) {
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < MAJOR.length + SUITS.length * RANKS.length; i++) deck.add(i);
        Collections.shuffle(deck, random);
        JsonArray cards = new JsonArray();
        JsonArray images = new JsonArray();
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.min(count, deck.size()); i++) {
            String name = cardName(deck.get(i));
            boolean upright = random.nextBoolean();
            String image = "tarot/cards/" + deck.get(i) + ".png";
            JsonObject card = new JsonObject();
            card.addProperty("name", name);
            card.addProperty("image", image);
            card.addProperty("keywords", upright ? "upright" : "reversed");
            card.addProperty("content", name + (upright ? "" : " (reversed)") + " stands for the "
                    + PLACES[i % PLACES.length] + " of the question");
            cards.add(card);
            JsonObject picture = new JsonObject();
            picture.addProperty("url", image);
            picture.addProperty("orientation", upright ? "0" : "180");
            images.add(picture);
            // the same card as the newer screens read it (TarotDisabuseParser, from the top level)
            JsonObject item = new JsonObject();
            item.addProperty("id", deck.get(i) + 1);
            item.addProperty("name", name);
            item.addProperty("image", image);
            item.addProperty("position", i + 1);
            item.addProperty("width", 45);
            item.addProperty("height", 78);
            item.addProperty("orientation", upright ? "0" : "180");
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        data.add("images", images);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        o.add("result", result);
        return o;
    }

    /** When each session last drew a reading, for the hint under a finished spread game. */
    private static final Map<String, Long> lastDraw = new LinkedHashMap<>();
    private static final long ASK_WINDOW_SECONDS = 3600;

    /**
     * One spread of the seed with its card places: as many as its method names ("4 cards"), in a row
     * across the screen, each given in hundredths of the screen width as the app's parser reads them.
     */
    private static JsonObject spreadDetail(int id) {
        for (JsonElement e : DevServer.seed.getAsJsonArray("spreads")) {
            JsonObject sp = e.getAsJsonObject();
            if (sp.get("id").getAsInt() != id) continue;
            int count = Integer.parseInt(sp.get("method").getAsString().replaceAll("\\D.*", ""));
            double width = Math.min(25, 90.0 / count);
            JsonArray cards = new JsonArray();
            for (int i = 0; i < count; i++) {
                JsonObject card = new JsonObject();
                card.addProperty("index", i + 1);
                card.addProperty("x", 5 + i * (90.0 / count));
                card.addProperty("y", 30);
                card.addProperty("width_screen_ratio", width);
                card.addProperty("aspect_ratio", 60);
                cards.add(card);
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"title", "method", "introduce", "icon"}) data.add(k, sp.get(k));
            data.addProperty("subtitle", sp.get("method").getAsString());
            data.addProperty("image", sp.get("cover").getAsString());
            data.addProperty("traditional_image", sp.get("cover").getAsString());
            data.addProperty("content", sp.get("introduce").getAsString());
            data.add("masters", new JsonArray());
            data.add("cards", cards);
            JsonObject o = new JsonObject();
            o.addProperty("code", 200);
            o.add("data", data);
            return o;
        }
        throw new DevServer.Failure(404, "no such spread");
    }

    /** The hint after a spread game: shown (status 0) within an hour of the session's last reading, with the time left. */
    private static JsonObject tip(String auth) {
        Long at = auth == null ? null : lastDraw.get(auth);
        long left = at == null ? 0 : ASK_WINDOW_SECONDS - (System.currentTimeMillis() - at) / 1000;
        JsonObject data = new JsonObject();
        data.addProperty("status", left > 0 ? 0 : 1);
        data.addProperty("remain_seconds", Math.max(0, left));
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
        return o;
    }

    /** A tarot question for the diviners' audio answers: asked of one diviner (0: of anyone), answered or not. */
    private static final class Question {
        final int id;
        final String content;
        final int askedOf;
        int answeredBy;
        String audioUrl = "";
        int seconds;

        Question(int id, String content, int askedOf) {
            this.id = id;
            this.content = content;
            this.askedOf = askedOf;
        }
    }

    private static final List<Question> questions = new ArrayList<>();

    /** The share picture of each place of the app that shares one (services/share/config?position=). */
    private static final Map<String, String> sharePictures = new LinkedHashMap<>();

    /** Sets the share picture of a place (the operator's configuration; test setup). */
    public static synchronized void setSharePicture(String position, String url) {
        sharePictures.put(position, url);
    }

    private static synchronized JsonObject shareConfig(String position) {
        String url = sharePictures.get(position);
        if (url == null) throw new DevServer.Failure(404, "no share picture for " + position);
        JsonObject o = new JsonObject();
        o.addProperty("img", url);
        o.addProperty("position", position);
        o.addProperty("title", position);
        o.addProperty("desc", position);
        o.addProperty("link", "share/" + position);
        o.add("type", new JsonArray());
        return o;
    }

    /** Posts a tarot question, asked of one diviner's uid (0: of anyone): answers its id. */
    public static synchronized int askTarot(String content, int askedOf) {
        Question question = new Question(questions.size() + 1, content, askedOf);
        questions.add(question);
        return question.id;
    }

    /** The diviner with this uid answers a question with a recording of this many seconds at this address. */
    public static synchronized void answerTarot(int questionId, int uid, String audioUrl, int seconds) {
        Question question = questions.get(questionId - 1);
        question.answeredBy = uid;
        question.audioUrl = audioUrl;
        question.seconds = seconds;
    }

    private static JsonObject replyStatus() {
        long waiting = questions.stream().filter(x -> x.answeredBy == 0).count();
        JsonObject o = new JsonObject();
        o.addProperty("status", waiting > 0 ? 1 : 0);
        o.addProperty("msg", waiting > 0 ? waiting + " questions wait for an answer" : "No question waits for an answer");
        return o;
    }

    /** A tab of the audio answers: "待解" the unanswered questions, "向我提问" those asked of the user, "我的解答" the user's answers. */
    private static JsonObject replies(String tab, DevServer.User me) {
        if (me == null) throw new DevServer.Failure(401, "not signed in");
        JsonArray items = new JsonArray();
        for (Question x : questions) {
            boolean in = "待解".equals(tab) ? x.answeredBy == 0
                    : "向我提问".equals(tab) ? x.askedOf == me.uid
                    : "我的解答".equals(tab) && x.answeredBy == me.uid;
            if (!in) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", x.id);
            item.addProperty("content", x.content);
            item.addProperty("audio_url", x.audioUrl);
            item.addProperty("duration", x.seconds);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** The days on which each user (by uid) drew the daily card: that draw signs the user in for the day. */
    private static final Map<Integer, java.util.TreeSet<java.time.LocalDate>> signed = new LinkedHashMap<>();

    /** The daily card of a user on a day: the same card all that day, upright or reversed. */
    private static JsonObject cardOfDay(int uid, java.time.LocalDate day) {
        int seed = java.util.Objects.hash(uid, day.toString());
        int index = Math.floorMod(seed, MAJOR.length + SUITS.length * RANKS.length);
        boolean upright = Math.floorMod(seed / 7, 2) == 0;
        String name = cardName(index);
        JsonObject card = new JsonObject();
        card.addProperty("id", index + 1);
        card.addProperty("name", name);
        card.addProperty("number", String.valueOf(index + 1));
        card.addProperty("image", "tarot/cards/" + index + ".png");
        card.addProperty("uri", "tarot/cards/" + index + ".png");
        card.addProperty("position", upright ? 1 : 2);
        card.addProperty("orientation", upright ? "upright" : "reversed");
        card.addProperty("create_time", day.toString());
        card.addProperty("push_time", day.toString());
        card.addProperty("year", String.valueOf(day.getYear()));
        card.addProperty("month", String.valueOf(day.getMonthValue()));
        card.addProperty("day", String.valueOf(day.getDayOfMonth()));
        card.addProperty("day_title", name + (upright ? "" : " (reversed)"));
        card.addProperty("fate_type", upright ? "good" : "mixed");
        card.addProperty("hexagram_content", name + " is your card of the day");
        card.addProperty("good", upright ? "Trust the start you make today" : "Take the slower road today");
        card.addProperty("bad", upright ? "Doubting yourself" : "Rushing");
        card.addProperty("anyu", name + " asks for patience");
        card.addProperty("day_luck", upright ? "rising" : "steady");
        card.addProperty("day_tips", "Keep " + name + " in mind");
        card.addProperty("sign", day.toString());
        android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(java.util.Date.from(day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant()));
        card.addProperty("lunar_date", "农历" + (lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1) + "月" + lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH) + "日");
        return card;
    }

    /** Today's card of the user; drawing it signs the user in for today. */
    private static JsonObject dailyCard(DevServer.User me) {
        java.time.LocalDate today = java.time.LocalDate.now();
        signed.computeIfAbsent(me.uid, k -> new java.util.TreeSet<>()).add(today);
        return cardOfDay(me.uid, today);
    }

    private static boolean signedToday(DevServer.User me) {
        return signed.containsKey(me.uid) && signed.get(me.uid).contains(java.time.LocalDate.now());
    }

    private static JsonObject signStatus(DevServer.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("status", signedToday(me) ? "1" : "0");
        return o;
    }

    /** The week so far: the weekday (0 Monday), today's card once signed, and the card of each signed day since Monday. */
    private static JsonObject signWeek(DevServer.User me) {
        java.time.LocalDate today = java.time.LocalDate.now();
        java.time.LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        JsonArray items = new JsonArray();
        for (java.time.LocalDate day : signed.getOrDefault(me.uid, new java.util.TreeSet<>()).subSet(monday, true, today, true)) {
            items.add(cardOfDay(me.uid, day));
        }
        JsonObject o = new JsonObject();
        o.addProperty("sign_day", today.getDayOfWeek().getValue() - 1);
        if (signedToday(me)) o.add("today", cardOfDay(me.uid, today));
        o.add("items", items);
        return o;
    }

    /**
     * The run of days signed in a row up to today (or up to yesterday while today is unsigned), the
     * latest first, each with its card; at most seven, the run that wins a question ticket.
     */
    private static JsonObject signRun(DevServer.User me) {
        java.util.TreeSet<java.time.LocalDate> days = signed.getOrDefault(me.uid, new java.util.TreeSet<>());
        java.time.LocalDate day = java.time.LocalDate.now();
        if (!days.contains(day)) day = day.minusDays(1);
        JsonArray items = new JsonArray();
        while (days.contains(day) && items.size() < 7) {
            items.add(cardOfDay(me.uid, day));
            day = day.minusDays(1);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /** One share reward a day, for a user who has today's card to share. */
    private static JsonObject shareCount(DevServer.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("count", signedToday(me) ? 1 : 0);
        return o;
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

    // The dice throw (brapi/shaizi/detail): three faces, one per ball, each thrown at random from
    // the faces below; the user's last throw is kept.
    private static final String[][] DICE_FACES = {{"Sun", "A bright yes."}, {"Moon", "Wait and watch."},
            {"Mars", "Act now."}, {"Venus", "Love leads."}, {"Saturn", "Slow and steady."},
            {"Jupiter", "Luck grows."}, {"Mercury", "Talk it through."}, {"Fire", "Passion."},
            {"Water", "Feelings."}, {"Earth", "Ground it."}, {"Air", "Ideas."}, {"House 1", "Yourself."}};
    private static final Map<Integer, JsonArray> lastThrow = new LinkedHashMap<>();

    private static JsonObject diceThrow(DevServer.User me) {
        JsonArray faces = new JsonArray();
        for (int ball = 0; ball < 3; ball++) {
            int i = random.nextInt(DICE_FACES.length);
            JsonObject face = new JsonObject();
            face.addProperty("id", i + 1);
            face.addProperty("type", ball + 1);
            face.addProperty("s_name", DICE_FACES[i][0]);
            face.addProperty("content", DICE_FACES[i][1]);
            face.addProperty("icon", "");
            faces.add(face);
        }
        if (me != null) lastThrow.put(me.uid, faces);
        JsonObject out = new JsonObject();
        out.add("result", faces);
        return out;
    }

    /** The greeting-card templates (LocalCardFragment): CARD_TEMPLATES of them, every third with a back. */
    static final int CARD_TEMPLATES = 30;

    private static JsonObject cardPage(int page, int size) {
        JsonArray cards = new JsonArray();
        for (int id = page * size + 1; id <= Math.min((page + 1) * size, CARD_TEMPLATES); id++) {
            JsonObject card = new JsonObject();
            card.addProperty("id", id);
            card.addProperty("thumb", DevServer.url() + "birthcard/" + id + "/front");
            card.addProperty("front", DevServer.url() + "birthcard/" + id + "/front");
            card.addProperty("back", id % 3 == 0 ? DevServer.url() + "birthcard/" + id + "/back" : "");
            cards.add(card);
        }
        JsonObject o = new JsonObject();
        o.add("cards", cards);
        return o;
    }

    /** A template's picture: this server answers JSON only, so the "picture" names its card and side. */
    private static JsonObject cardPicture(String path) {
        String[] parts = path.split("/");
        int id = Integer.parseInt(parts[1]);
        if (id < 1 || id > CARD_TEMPLATES || ("back".equals(parts[2]) && id % 3 != 0)) throw new DevServer.Failure(404, "no such card picture");
        JsonObject o = new JsonObject();
        o.addProperty("card", id);
        o.addProperty("side", parts[2]);
        return o;
    }
}
