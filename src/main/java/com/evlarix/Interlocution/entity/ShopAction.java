package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a recommendation or an alert button leads to: a goods id, a shop tab, or a URL. Alert
 * buttons use only the URL and, as their label, the tab name.
 */
public class ShopAction implements Serializable {
    private int id;
    private int type;
    private int unitId;
    private String tabName;
    private int tabOrder;
    private String cate;
    private String url;
    private ArrayList<ShopActionFilter> filters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnitId() {
        return unitId;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(int tabOrder) {
        this.tabOrder = tabOrder;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<ShopActionFilter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<ShopActionFilter> filters) {
        this.filters = filters;
    }
}
