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
        if ("GET".equals(method) && path.equals("brapi/tarot/result")) return draw(DevServer.intOf(q.get("limit"), 3));
        return null;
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
        }
        JsonObject data = new JsonObject();
        data.add("cards", cards);
        data.add("images", images);
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.add("data", data);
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
}
