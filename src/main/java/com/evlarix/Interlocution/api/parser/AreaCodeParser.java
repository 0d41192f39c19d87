package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.CountryCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the shipped area-code list (assets/countryCityCode.json: {"all": [{"index", "cityName",
 * "shortName", "code"}]}) in file order; text that doesn't parse gives an empty list.
 */
public class AreaCodeParser {

    public static ArrayList<CountryCode> parse(String json) {
        ArrayList<CountryCode> codes = new ArrayList<>();
        if (json == null) return codes;
        try {
            JSONArray all = new JSONObject(json).optJSONArray("all");
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                codes.add(new CountryCode(o.optString("index"), o.optString("cityName"), o.optString("shortName"), o.optString("code")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return codes;
    }
}
