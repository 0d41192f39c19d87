package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.api.DailyForecastInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the daily forecast response (getDailyForecast). Only the link to the day's fortune page
 * is read, under the key LuckyParser uses for it; a missing key gives an empty string.
 */
public class DailyForecastInfoParser extends JSONParser<DailyForecastInfo> {

    @Override
    public DailyForecastInfo parse(String result) throws JSONException {
        DailyForecastInfo info = new DailyForecastInfo();
        JSONObject root = new JSONObject(result);
        info.setTodayLuckUri(root.optString("todayLuckUri"));
        return info;
    }
}
