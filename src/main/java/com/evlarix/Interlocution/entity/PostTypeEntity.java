package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/**
 * A diviner category the consult list can be filtered by: its id and name.
 */
public class PostTypeEntity implements Serializable {
    private int id;
    private String category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
