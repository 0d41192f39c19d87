package com.evlarix.Interlocution.entity;

/** One kind of spread: its tab name and id. */
public class DivineType {
    private final String name;
    private final int id;

    public DivineType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
