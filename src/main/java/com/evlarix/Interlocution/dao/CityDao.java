package com.evlarix.Interlocution.dao;

import android.content.Context;

import com.evlarix.Interlocution.entity.City;
import com.evlarix.Interlocution.utils.PrefUtils;

/** The cities this device knows: the one the user chose (PrefUtils); an unknown id gives a city without a name. */
public class CityDao {
    private final Context context;

    private CityDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CityDao getInstance(Context context) {
        return new CityDao(context);
    }

    public City findById(int id) {
        City current = PrefUtils.getCurrentCity(context);
        if (current != null && current.getId() == id) {
            return current;
        }
        City city = new City();
        city.setId(id);
        city.setName("");
        return city;
    }
}
