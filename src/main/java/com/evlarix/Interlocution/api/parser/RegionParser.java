package com.evlarix.Interlocution.api.parser;

import com.evlarix.Interlocution.entity.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The place picker's list: [{name, provinces: [{name, lng, lat, cities: [{..., districts: [{...,
 * towns: [...]}]}]}]}]; a level without its key has no children.
 */
public class RegionParser {

    public static ArrayList<Region> parse(String json) throws JSONException {
        ArrayList<Region> regions = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            Region region = new Region();
            region.setName(o.optString("name"));
            JSONArray provinces = o.optJSONArray("provinces");
            if (provinces != null) {
                region.setProvinces(new ArrayList<>());
                for (int p = 0; p < provinces.length(); p++) {
                    JSONObject po = provinces.getJSONObject(p);
                    Region.Province province = place(new Region.Province(), po);
                    JSONArray cities = po.optJSONArray("cities");
                    if (cities != null) {
                        province.setCities(new ArrayList<>());
                        for (int c = 0; c < cities.length(); c++) {
                            JSONObject co = cities.getJSONObject(c);
                            Region.Province.City city = place(new Region.Province.City(), co);
                            JSONArray districts = co.optJSONArray("districts");
                            if (districts != null) {
                                city.setDistricts(new ArrayList<>());
                                for (int d = 0; d < districts.length(); d++) {
                                    JSONObject dO = districts.getJSONObject(d);
                                    Region.Province.City.District district = place(new Region.Province.City.District(), dO);
                                    JSONArray towns = dO.optJSONArray("towns");
                                    if (towns != null) {
                                        district.setTowns(new ArrayList<>());
                                        for (int t = 0; t < towns.length(); t++) {
                                            district.getTowns().add(place(new Region.Province.City.District.Town(), towns.getJSONObject(t)));
                                        }
                                    }
                                    city.getDistricts().add(district);
                                }
                            }
                            province.getCities().add(city);
                        }
                    }
                    region.getProvinces().add(province);
                }
            }
            regions.add(region);
        }
        return regions;
    }

    private static <T extends Region.Place> T place(T place, JSONObject o) {
        place.setName(o.optString("name"));
        place.setLng(o.optString("lng"));
        place.setLat(o.optString("lat"));
        return place;
    }
}
