package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.TarotCard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps the daily card object of brapi/tarot/detail to a TarotCard. Missing keys give empty strings;
 * a reply that is not a JSON object throws JSONException.
 */
public class TarotCardParser extends JSONParser<TarotCard> {

    @Override
    public TarotCard parse(String result) throws JSONException {
        JSONObject jo = new JSONObject(result);
        TarotCard card = new TarotCard();
        card.setImage(jo.optString("image"));
        card.setNumber(jo.optString("number"));
        card.setName(jo.optString("name"));
        card.setCreateTime(jo.optString("create_time"));
        card.setFateType(jo.optString("fate_type"));
        card.setHexagramContent(jo.optString("hexagram_content"));
        card.setPushTime(jo.optString("push_time"));
        card.setDayTitle(jo.optString("day_title"));
        card.setAnyu(jo.optString("anyu"));
        card.setDayLuck(jo.optString("day_luck"));
        card.setDayTips(jo.optString("day_tips"));
        card.setOrientation(jo.optInt("position"));
        card.setLunarDate(jo.optString("lunar_date"));
        card.setMingyunzhilun(jo.optString("sign"));
        card.setSolarMonth(jo.optString("month"));
        card.setYear(jo.optString("year"));
        card.setDay(jo.optString("day"));
        card.setYi(jo.optString("good"));
        card.setJi(jo.optString("bad"));
        return card;
    }
}
