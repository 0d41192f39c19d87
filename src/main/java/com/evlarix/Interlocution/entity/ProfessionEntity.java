package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/** One profession category: its name, icon and the profession names under it; isSelect marks the chosen row. */
public class ProfessionEntity {
    private String name;
    private String image;
    private ArrayList<String> datas = new ArrayList<>();
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
