package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

/**
 * A place the picker offers, in up to five levels (region, province, city, district, town), each
 * with its name and, below the region, its coordinates. A level without children is null.
 */
public class Region {
    private String name = "";
    private ArrayList<Province> provinces;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public ArrayList<Province> getProvinces() { return provinces; }
    public void setProvinces(ArrayList<Province> provinces) { this.provinces = provinces; }

    /** A named place with coordinates. */
    public static class Place {
        private String name = "";
        private String lng = "";
        private String lat = "";

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getLng() { return lng; }
        public void setLng(String lng) { this.lng = lng; }
        public String getLat() { return lat; }
        public void setLat(String lat) { this.lat = lat; }
    }

    public static class Province extends Place {
        private ArrayList<City> cities;

        public ArrayList<City> getCities() { return cities; }
        public void setCities(ArrayList<City> cities) { this.cities = cities; }

        public static class City extends Place {
            private ArrayList<District> districts;

            public ArrayList<District> getDistricts() { return districts; }
            public void setDistricts(ArrayList<District> districts) { this.districts = districts; }

            public static class District extends Place {
                private ArrayList<Town> towns;

                public ArrayList<Town> getTowns() { return towns; }
                public void setTowns(ArrayList<Town> towns) { this.towns = towns; }

                public static class Town extends Place {
                }
            }
        }
    }
}
