package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.entity.CityData;
import com.evlarix.Interlocution.entity.District;
import com.evlarix.Interlocution.entity.Province;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The shop's address data: {"version", "provinces": [{"id", "name", "cities": [{"id", "name",
 * "districts": [{"id", "name"}]}]}]}. An answer without provinces (the version the app holds is
 * current) gives null.
 */
public class CityDataParser extends JSONParser<CityData> {
    @Override
    public CityData parse(String result) throws JSONException {
        JSONObject json = new JSONObject(result);
        JSONArray ps = json.optJSONArray("provinces");
        if (ps == null) return null;
        ArrayList<Province> provinces = new ArrayList<>();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            ArrayList<City> cities = new ArrayList<>();
            JSONArray cs = p.getJSONArray("cities");
            for (int j = 0; j < cs.length(); j++) {
                JSONObject c = cs.getJSONObject(j);
                City city = new City();
                city.setId(c.getInt("id"));
                city.setName(c.getString("name"));
                ArrayList<District> districts = new ArrayList<>();
                JSONArray ds = c.optJSONArray("districts");
                for (int k = 0; ds != null && k < ds.length(); k++) {
                    districts.add(new District(ds.getJSONObject(k).getInt("id"), ds.getJSONObject(k).getString("name")));
                }
                city.setDistricts(districts);
                cities.add(city);
            }
            provinces.add(new Province(p.getInt("id"), p.getString("name"), cities));
        }
        return new CityData(provinces, json.optString("version"), result);
    }
}
