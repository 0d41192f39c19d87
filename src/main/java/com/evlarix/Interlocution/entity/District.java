package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A district of a city in the shop's address data (FilterMenuActivity's area chooser). */
public class District implements Serializable {
    private int id;
    private String name;

    public District(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
