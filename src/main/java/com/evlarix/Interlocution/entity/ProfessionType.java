package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** One profession category of the older picker: name, icon and its professions; selected marks the chosen row. */
public class ProfessionType {
    private String name;
    private String icon;
    private ArrayList<String> profession = new ArrayList<>();
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public ArrayList<String> getProfession() {
        return profession;
    }

    public void setProfession(ArrayList<String> profession) {
        this.profession = profession;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
