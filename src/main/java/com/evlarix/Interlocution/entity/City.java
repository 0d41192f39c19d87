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

    public String[] getDistrictNames() {
        return districtNames;
    }

    public void setDistrictNames(String[] districtNames) {
        this.districtNames = districtNames;
    }
}
