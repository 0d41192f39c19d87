package com.evlarix.Interlocution.entity;

/** The user's city as stored in the "UserMsg" prefs: city code, name, index letter and tag. */
public class CityEntity {
    private int code;
    private String name;
    private String index;
    private String tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
