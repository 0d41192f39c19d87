package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** The shop's address data: provinces with their cities and districts, its version and its JSON. */
public class CityData {
    private final ArrayList<Province> provinces;
    private final String version;
    private final String json;

    public CityData(ArrayList<Province> provinces, String version, String json) {
        this.provinces = provinces;
        this.version = version;
        this.json = json;
    }

    public ArrayList<Province> getProvinces() {
        return provinces;
    }

    public String getVersion() {
        return version;
    }

    /** The JSON it was read from, kept so that the next start can read it again. */
    public String getJson() {
        return json;
    }

    public String[] getProvinceNames() {
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) names[i] = provinces.get(i).getName();
        return names;
    }

    public Province getProvinceByName(String name) {
        for (Province p : provinces) if (p.getName().equals(name)) return p;
        return null;
    }
}
