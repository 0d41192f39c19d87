package com.evlarix.Interlocution.entity;

/** One price tile of the older pay sheet: a reward, a free-question coupon or a senior count; selected marks the chosen one. */
public class PriceItem {
    private int index;
    private double price;
    private String couponId;
    private int seniorCount;
    private boolean recommend;
    private String explain;
    private boolean selected;

    public PriceItem() {
    }

    /** The tile of a price of the pay sheet's list. */
    public PriceItem(InterlocutionPayEntity e) {
        index = e.getId();
        price = e.getPrice();
        couponId = e.getCouponId();
        seniorCount = e.getAnswerNumber();
        recommend = e.isRecomm();
        explain = e.getExplain();
        selected = e.isCheck();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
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

    public int getSeniorCount() {
        return seniorCount;
    }

    public void setSeniorCount(int seniorCount) {
        this.seniorCount = seniorCount;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getExplain() {
        return explain == null ? "" : explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
