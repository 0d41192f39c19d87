/*
 * Serializable category holding a name, an item count, an id, a parent id, a long color value and
 * an optional list of child categories of the same type, so categories can nest. cates stays null
 * until setCates is called.
 */
package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSCategoryEntity implements Serializable{
    private String Name;
    private int Num;//该分类下的总共条目数
    private int CategoryId;
    private int parentId;
    private ArrayList<SMSCategoryEntity> cates;
    private long color;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    /**
     * True only when parentId is 0 and CategoryId is not negative. Parent 0 with id 3 gives true,
     * while parent 5 or id -1 gives false. A fresh instance, with both values 0, gives true.
     */
    public boolean hasNext() {
        return parentId == 0 && CategoryId >= 0;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public ArrayList<SMSCategoryEntity> getCates() {
        return cates;
    }

    public void setCates(ArrayList<SMSCategoryEntity> cates) {
        this.cates = cates;
    }

    public long getColor() {
        return color;
    }

    public void setColor(long color) {
        this.color = color;
    }
}
