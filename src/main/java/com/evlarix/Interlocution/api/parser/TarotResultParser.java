package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.TarotDisabuse;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tarot reading of brapi/tarot/result: {"data": {"cards": [...], "images": [...]}}.
 * Answers null when there is no data or it holds no cards.
 */
public class TarotResultParser {
    public TarotDisabuse parse(String json) throws JSONException {
        JSONObject data = new JSONObject(json).optJSONObject("data");
        if (data == null) return null;
        TarotDisabuse reading = new Gson().fromJson(data.toString(), TarotDisabuse.class);
        return reading.getCards() == null || reading.getCards().isEmpty() ? null : reading;
    }
}
