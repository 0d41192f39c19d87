package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * A city: its id, name (cityName where it stands for a place of residence) and its districts.
 */
public class City implements Serializable {
    private int id;
    private String name;
    private String cityName;
    private String[] districtNames;
    private java.util.ArrayList<District> districts = new java.util.ArrayList<>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /** The shop address data's districts (CityDataParser); their names become districtNames. */
    public void setDistricts(java.util.ArrayList<District> districts) {
        this.districts = districts;
        districtNames = new String[districts.size()];
        for (int i = 0; i < districtNames.length; i++) districtNames[i] = districts.get(i).getName();
    }

    public District getDistrictByName(String name) {
        for (District d : districts) if (d.getName().equals(name)) return d;
        return null;
    }

    public String[] getDistrictNames() {
        return districtNames;
    }

    public void setDistrictNames(String[] districtNames) {
        this.districtNames = districtNames;
    }

    /** Province and city as the profile shows them, e.g. "广东 深圳" (the city alone when no province). */
    public String getAddress() {
        if (name == null || name.isEmpty() || name.equals(cityName)) return cityName;
        return cityName == null || cityName.isEmpty() ? name : name + " " + cityName;
    }

    /** The city's own name (the province's when none is picked). */
    public String getCity() {
        return cityName == null || cityName.isEmpty() ? name : cityName;
    }
}
