package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** A county of a city (CityInfo's counties): its name and whether it is the one picked. */
public class Country implements Serializable {
    private String name;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
