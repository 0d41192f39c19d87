package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.TarotDetailResp;

import org.json.JSONObject;

public class TarotDetailParser extends JSONParser<TarotDetailResp> {

    /**
     * Maps a single tarot card response onto TarotDetailResp. It declares no checked exception:
     * parse errors from the JSONObject constructor still leave through the catch unchanged, via
     * sneakyThrow.
     */
    @Override
    public TarotDetailResp parse(String source) {
        try {
            TarotDetailResp resp = new TarotDetailResp();
            JSONObject jo = new JSONObject(source);
            resp.setId(jo.optInt("id"));
            resp.setName(jo.optString("name"));
            resp.setImage(jo.optString("image"));
            resp.setSign(jo.optString("sign"));
            resp.setArgot(jo.optString("argot"));
            resp.setGood(jo.optString("good"));
            resp.setBad(jo.optString("bad"));
            // lunar_date, year, month and day are all kept as strings. A missing one becomes an
            // empty string, not 0.
            resp.setLunarDate(jo.optString("lunar_date"));
            resp.setYear(jo.optString("year"));
            resp.setMonth(jo.optString("month"));
            resp.setDay(jo.optString("day"));
            resp.setShareUrl(jo.optString("share_url"));
            resp.setPosition(jo.optInt("position"));
            resp.setWidth(jo.optInt("width"));
            resp.setHeight(jo.optInt("height"));
            resp.setOrientation(jo.optString("orientation"));
            // The JSON key "uri" is stored as relativeImg.
            resp.setRelativeImg(jo.optString("uri"));
            return resp;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
