package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/** A province of the address data (AddressInfo, FilterMenuActivity): its id and its cities. */
public class Province implements Serializable {
    private int id;
    private ArrayList<City> cities = new ArrayList<>();
    private String[] cityNames = new String[0];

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
