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

    /**
     * The filter values the consult list sends for this category; -1 (and a price of 0) leave that
     * filter out of the request.
     */
    private int specialty = -1;
    private int evaluate = -1;
    private int identity = -1;
    private int price;

    public int getSpecialty() {
        return specialty;
    }

    public void setSpecialty(int specialty) {
        this.specialty = specialty;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
