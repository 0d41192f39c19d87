/*
 * Holds the fields of one order: ids, names, prices, coupon details, status, times and a list of
 * instruction strings. Each value is set and read through its own accessor, and only
 * setInstructions does more than assign. Because it is Serializable, all of its fields are plain
 * strings, ints or an ArrayList of strings.
 */
package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;

public class MasterOrderResp implements BirthdayResp, Serializable {
    private String accid;
    private String couponId;
    private String couponName;
    private int couponValue;
    private String createdDate;
    /**
     * Unset int fields such as this one, status and the prices read as 0.
     */
    private int endTime;
    /**
     * Starts empty, so getInstructions returns a list even before setInstructions is called.
     */
    private ArrayList<String> instructions = new ArrayList<>();
    private String masterAvatar;
    private String masterName;
    private String orderId;
    /**
     * payPrice and price are kept separately, and nothing here derives one from the other or from
     * couponValue.
     */
    private int payPrice;
    private int price;
    private String serverName;
    private int status;
    private String uid;

    public String getAccid() {
        return this.accid;
    }

    public String getCouponId() {
        return this.couponId;
    }

    public String getCouponName() {
        return this.couponName;
    }

    public int getCouponValue() {
        return this.couponValue;
    }

    public String getCreatedDate() {
        return this.createdDate;
    }

    public int getEndTime() {
        return this.endTime;
    }

    /**
     * Returns the held list itself, so changes the caller makes show in this object.
     */
    public ArrayList<String> getInstructions() {
        return this.instructions;
    }

    public String getMasterAvatar() {
        return this.masterAvatar;
    }

    public String getMasterName() {
        return this.masterName;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getPayPrice() {
        return this.payPrice;
    }

    public int getPrice() {
        return this.price;
    }

    public String getServerName() {
        return this.serverName;
    }

    public int getStatus() {
        return this.status;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Copies the entries one by one into a fresh list, so later changes to the caller's list do
     * not reach this object, and a null argument throws NullPointerException at size(). Passing
     * [a, b] and then clearing it still leaves instructions as [a, b].
     */
    public void setInstructions(ArrayList<String> arrayList) {
        this.instructions = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            this.instructions.add(arrayList.get(i));
        }
    }

    public void setMasterAvatar(String masterAvatar) {
        this.masterAvatar = masterAvatar;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
