/*
 * Delivery contact and address record: contact name and phones, province, city and county with
 * their ids, a detailed address, coordinates, fees, and store and order settings. Most string
 * getters return an empty string when StringUtils.isEmpty reports the field empty. equals and
 * hashCode go through those getters over the same values, so two entities that are equal also hash
 * alike. The format methods and toString read the raw fields instead, so an unset field shows as
 * the text null in their output.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BannerListener;
import com.evlarix.Interlocution.utils.StringUtils;

import java.io.Serializable;

public class ConsigneeEntity implements BannerListener, Serializable {
    /**
     * Fixed serial version: Java serialization checks it when reading an object back, instead of
     * computing one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * New entities count as valid until setValid(false); equals and hashCode ignore this flag.
     */
    private boolean valid = true;
    private int id;
    private String name;//联系人姓名
    private String phone;//联系人电话
    private String province;//地址 省份
    private String city;//地址 城市
    private int cityId;//地址 城市id
    private String county;//地址 县城
    private double shippingFare;
    private int countyId;//地址 县城id
    private String address;//详细地址
    private String tip;//地址下的一些提示信息
    private String coord;
    private String secondPhone;
    private int addressType;//地址类型
    private boolean supportFlashSend;//是否支持闪送
    private int storeId;//门店id
    private int orderType;
    private double shansongFee;//闪送配送费

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String getSecondPhone() {
        return secondPhone;
    }

    public void setSecondPhone(String secondPhone) {
        this.secondPhone = secondPhone;
    }

    public double getShippingFare() {
        return shippingFare;
    }

    public void setShippingFare(double shippingFare) {
        this.shippingFare = shippingFare;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCoord() {
        if (StringUtils.isEmpty(coord)) return "";
        return coord;
    }

    public void setCoord(String coord) {
        this.coord = coord;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCounty() {
        if (StringUtils.isEmpty(county)) return "";
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getProvince() {
        if (StringUtils.isEmpty(province)) return "";
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        if (StringUtils.isEmpty(city)) return "";
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getAddress() {
        if (StringUtils.isEmpty(address)) return "";
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        if (StringUtils.isEmpty(name)) return "";
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        if (StringUtils.isEmpty(phone)) return "";
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        // Produces three lines: name and phone, then province, city and county, then the address
        // followed by a space.
        return name + " " + phone + "\n" + province + " " + city + " " + county + "\n" + address + " " + "";
    }

    /**
     * No separator is put between county and address, so province P, city C, county X and address
     * 12 Road give P C X12 Road.
     */
    public String formatAddress() {
        return province + " " + city + " " + county + address;
    }

    public String formatConsinnee() {
        return name + " (" + phone + ")";
    }

    public String formatNamePhone() {
        return name + " " + phone;
    }

    public String formatCustomAddress() {
        return province + " " + city + " " + county + "\n" + address;
    }

    /**
     * Builds the same string as formatCustomAddress.
     */
    public String addressString() {
        return province + " " + city + " " + county + "\n" + address;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference is equal at once; null or another type is unequal.
        boolean baseBool = (this == obj);
        if (baseBool) return true;
        if (obj == null) return false;
        if (obj instanceof ConsigneeEntity) {
            ConsigneeEntity entity = (ConsigneeEntity) obj;
            // True only when id, city id, province, city, county, address, name, phone and coord
            // all match. Strings are compared through the getters, so fields the getters report as
            // empty compare as empty text. Fee, tip, second phone, type, store, order and
            // flash-send fields take no part.
            return getId() != entity.getId() ||
                    !getProvince().equals(entity.getProvince()) || !getCity().equals(entity.getCity())
                    || getCityId() != entity.getCityId()
                    || !getCounty().equals(entity.getCounty()) || !getAddress().equals(entity.getAddress())
                    || !getName().equals(entity.getName()) || !getPhone().equals(entity.getPhone())
                    || !getCoord().equals(entity.getCoord()) || getCityId() != cityId ? false : true;

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the id and folds in each compared value with the multiplier 31, and int
        // overflow simply wraps. For example, id 1 and a province hash of 5 give 31*1+5 = 36
        // before the city step.
        int result = getId();
        result = 31 * result + getProvince().hashCode();
        result = 31 * result + getCity().hashCode();
        result = 31 * result + getCityId();
        result = 31 * result + getCounty().hashCode();
        result = 31 * result + getAddress().hashCode();
        result = 31 * result + getName().hashCode();
        result = 31 * result + getPhone().hashCode();
        result = 31 * result + getCoord().hashCode();
        return result;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public boolean isSupportFlashSend() {
        return supportFlashSend;
    }

    public void setSupportFlashSend(boolean supportFlashSend) {
        this.supportFlashSend = supportFlashSend;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getShansongFee() {
        return shansongFee;
    }

    public void setShansongFee(double shansongFee) {
        this.shansongFee = shansongFee;
    }
}
