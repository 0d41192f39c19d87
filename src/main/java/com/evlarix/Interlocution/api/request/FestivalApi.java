package com.evlarix.Interlocution.api.request;

import com.evlarix.Interlocution.calendar.AppSession;
import com.evlarix.Interlocution.entity.FestivalInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The festivals of the bundled festival.json ([{name, month, day, image, origin, intro, good,
 * bad}], solar month and day), each with its next day from today.
 */
public class FestivalApi {

    public interface FestivalListCallback {
        void onFestivalsLoaded(ArrayList<FestivalInfo> sessionList);
    }

    private final String json;

    public FestivalApi(String json) {
        this.json = json;
    }

    /** Reads the festivals and hands them to the callback (an empty list when the JSON is unreadable). */
    public void load(FestivalListCallback callback) {
        ArrayList<FestivalInfo> list = new ArrayList<>();
        AppSession today = AppSession.today();
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                FestivalInfo info = new FestivalInfo();
                info.setName(o.optString("name"));
                info.setImageUrl(o.optString("image"));
                info.setOrigin(o.optString("origin"));
                info.setIntro(o.optString("intro"));
                info.setGood(o.optString("good"));
                info.setBad(o.optString("bad"));
                AppSession day = new AppSession(today.getYear(), o.optInt("month"), o.optInt("day"));
                if (day.daysFrom(today) < 0) day = new AppSession(today.getYear() + 1, o.optInt("month"), o.optInt("day"));
                info.setSession(day);
                list.add(info);
            }
        } catch (JSONException | NullPointerException e) {
            list.clear();
        }
        callback.onFestivalsLoaded(list);
    }
}
