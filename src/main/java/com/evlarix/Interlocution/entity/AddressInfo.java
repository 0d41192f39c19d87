/*
 * Holds a loaded address catalogue: provinces by name, cities and counties each indexed both by
 * name and by integer id, a province list, a JSON text and a time stamp. The six-argument
 * constructor fills the province names and the five maps. The no-argument constructor leaves every
 * field null for the setters to fill. The setters store the given maps and arrays by reference, so
 * callers share them with this object. getCityNameById is the only lookup here, and it reads just
 * the id-keyed city map.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressInfo implements BannerListener {
    private HashMap<String, Province> provinceMap;
    private String[] provinceNames;
    private HashMap<String, City> totalCityNameMap;
    private HashMap<Integer, City> totalCityIdMap;
    private HashMap<String, CountyEntity> totalCountyNameMap;
    private HashMap<Integer, CountyEntity> totalCountyIdMap;
    private String jsonString;
    private String timeStamp;
    private ArrayList<Province> provinceList;

    public String getJsonString() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public AddressInfo() {
    }

    public ArrayList<Province> getProvinceList() {
        return provinceList;
    }

    public void setProvinceList(ArrayList<Province> provinceList) {
        this.provinceList = provinceList;
    }

    public HashMap<Integer, City> getTotalCityIdMap() {
        return totalCityIdMap;
    }

    public void setTotalCityIdMap(HashMap<Integer, City> totalCityIdMap) {
        this.totalCityIdMap = totalCityIdMap;
    }

    public HashMap<Integer, CountyEntity> getTotalCountyIdMap() {
        return totalCountyIdMap;
    }

    public void setTotalCountyIdMap(HashMap<Integer, CountyEntity> totalCountyIdMap) {
        this.totalCountyIdMap = totalCountyIdMap;
    }

    public HashMap<String, City> getTotalCityNameMap() {
        return totalCityNameMap;
    }

    public void setTotalCityNameMap(HashMap<String, City> totalCityNameMap) {
        this.totalCityNameMap = totalCityNameMap;
    }

    public HashMap<String, CountyEntity> getTotalCountyNameMap() {
        return totalCountyNameMap;
    }

    public void setTotalCountyNameMap(HashMap<String, CountyEntity> totalCountyNameMap) {
        this.totalCountyNameMap = totalCountyNameMap;
    }

    /**
     * Leaves provinceList, jsonString and timeStamp null; they are set only through their setters.
     */
    public AddressInfo(String[] provinceNames, HashMap<String, Province> provinceMap, HashMap<String, City> totalCityNameMap,
                       HashMap<Integer, City> totalCityIdMap, HashMap<String, CountyEntity> totalCountyNameMap,
                       HashMap<Integer, CountyEntity> totalCountyIdMap) {
        this.provinceNames = provinceNames;
        this.provinceMap = provinceMap;
        this.totalCityNameMap = totalCityNameMap;
        this.totalCityIdMap = totalCityIdMap;
        this.totalCountyNameMap = totalCountyNameMap;
        this.totalCountyIdMap = totalCountyIdMap;
    }

    public String[] getProvinceNames() {
        return provinceNames;
    }

    public void setProvinceNames(String[] provinceNames) {
        this.provinceNames = provinceNames;
    }

    public HashMap<String, Province> getProvinceMap() {
        return provinceMap;
    }

    public void setProvinceMap(HashMap<String, Province> provinceMap) {
        this.provinceMap = provinceMap;
    }

    /**
     * Returns the city name for an id. It returns an empty string when the id map is null or empty
     * or has no entry for the id. The int is boxed to an Integer key, so id 0 is looked up like
     * any other id.
     */
    public String getCityNameById(int cityId){
        if (totalCityIdMap == null || totalCityIdMap.size() == 0)
            return "";
        City city = totalCityIdMap.get(cityId);
        if (city == null){
            return "";
        }
        return city.getCityName();
    }
}
