package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The shop filter of the older filter screen (FilterMenuActivity): its filter items, the tag item,
 * and the area chosen (province, city, district) the filters were loaded for.
 */
public class FilterData implements Serializable {
    private ArrayList<FilterItem> items = new ArrayList<>();
    private FilterItem tagItem;
    private int provinceId;
    private String provinceName = "";
    private int cityId;
    private String cityName = "";
    private int countryId;
    private String countryName = "";

    public ArrayList<FilterItem> getItems() {
        return items;
    }

    public FilterItem getTagItem() {
        return tagItem;
    }

    /** The narrowest area chosen: the district, else the city, else the province ("" when none). */
    public String getDisplayName() {
        if (countryName != null && !countryName.isEmpty()) return countryName;
        if (cityName != null && !cityName.isEmpty()) return cityName;
        return provinceName == null ? "" : provinceName;
    }

    /** Every item and the tags back to "全部"; a custom price range is unchecked. */
    public void reset() {
        for (FilterItem item : items) reset(item);
        if (tagItem != null) reset(tagItem);
    }

    private static void reset(FilterItem item) {
        if (item.getValues() != null) item.selectedByLabel(FilterTabEntity.ALL);
        if (item.getDiyValue() != null) item.getDiyValue().setSelected(false);
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
