package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A province of the address data (AddressInfo, FilterMenuActivity): its id and its cities. */
public class Province implements Serializable {
    private int id;
    private String name = "";
    private ArrayList<City> cities = new ArrayList<>();
    private String[] cityNames = new String[0];

    public Province() {
    }

    /** A province of the shop's address data (CityDataParser). */
    public Province(int id, String name, ArrayList<City> cities) {
        this.id = id;
        this.name = name;
        this.cities = cities;
        cityNames = new String[cities.size()];
        for (int i = 0; i < cityNames.length; i++) cityNames[i] = cities.get(i).getName();
    }

    public String getName() {
        return name;
    }

    public City getCityByName(String name) {
        for (City c : cities) if (c.getName().equals(name)) return c;
        return null;
    }

    public int getId() {
        return id;
    }

    public ArrayList<City> getCities() {
        return cities;
    }

    public String[] getCityNames() {
        return cityNames;
    }
}
