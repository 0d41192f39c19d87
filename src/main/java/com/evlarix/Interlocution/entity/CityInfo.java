/*
 * City node with an id, a name and a list of Country entries, plus selection state for the city
 * and for one county. selectedCountry marks entries by name and getSelectedCountry reads that mark
 * back, so the selection lives inside the entries themselves.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CityInfo implements Serializable {
    private int id;
    private String name ;//可能为空
    private ArrayList<Country> counties;//县集合
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        if (StringUtils.isEmpty(name)) return  "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Country> getCounties() {
        return counties;
    }

    public void setCounties(ArrayList<Country> counties) {
        this.counties = counties;
    }

    /**
     * Returns names in list order, or a new empty list when counties is null or empty.
     */
    public ArrayList<String>getAllCountriesName(){
        ArrayList<String>list = new ArrayList<>();
        if (counties == null || counties.size() == 0) return  list;
        for (Country county:counties){
            list.add(county.getName());
        }
        return list;
    }

    //通过县城的名字查询县城
    public Country queryCountryByName(String countryName){
        if (counties == null || counties.size() == 0) return  null;
        // Linear scan: the first entry whose name equals the argument wins, and null is returned
        // when none does.
        for (Country country:counties){
            if (country.getName().equals(countryName)){
                return country;
            }
        }
        return null;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Selects every entry whose name matches and clears all others, so a null or unknown name
     * clears the whole list.
     */
    public void selectedCountry(String countryStr) {
        if (counties == null || counties.size() == 0) return ;
        for (Country country:counties){
            if (country.getName().equals(countryStr)){
                country.setSelected(true);
            }else {
                country.setSelected(false);
            }
        }
    }

    /**
     * Returns the first selected entry in list order, or null when none is selected or the list is
     * null or empty.
     */
    public Country getSelectedCountry(){
        if (counties == null || counties.size() == 0) return null;
        for (Country country:counties){
            if (country.isSelected()) return country;
        }
        return null;
    }
}
