package com.evlarix.Interlocution.entity;

/**
 * One price tile of the question pay sheet: a reward price, a free-question coupon (couponId), or a
 * senior tile (answerNumber diviners answer); check marks the chosen one.
 */
public class InterlocutionPayEntity {
    private int id;
    private double price;
    private String couponId;
    private int answerNumber;
    private boolean recomm;
    private String explain;
    private boolean check;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public int getAnswerNumber() {
        return answerNumber;
    }

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }

    public boolean isRecomm() {
        return recomm;
    }

    public void setRecomm(boolean recomm) {
        this.recomm = recomm;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
