/*
 * Describes one tarot card result: image and size, name, date parts, good and bad text, sign,
 * orientation, argot, position, coupon count and share URL. Two getters derive display text:
 * getPositionName maps position to one of two labels and getCardName joins name with that label.
 * The same class also carries a week view whose signItem and weekSignList hold further instances
 * of this type, so one object can serve as a single card or as the container of a week.
 */
package com.evlarix.Interlocution.api;

import java.io.Serializable;
import java.util.ArrayList;

public class TarotDetailResp implements BirthdayResp, Serializable {
    private int id;
    private String image;
    private int height;
    private int width;
    private String name;
    private String month;
    private String day;
    private String relativeImg;
    private String bad;
    private String sign;
    private String good;
    private String orientation;
    private String argot;
    private int position;
    private String lunarDate;
    private String year;
    private int tarotCouponCount;
    private String shareUrl;

    public String getArgot() {
        return argot;
    }

    public String getBad() {
        return bad;
    }

    /**
     * Joins name, a middle dot and getPositionName(); e.g. name "Star" with position 1 gives
     * "Star·正位". A null name prints as "null" through string concatenation.
     */
    public String getCardName() {
        return name + "·" + getPositionName();
    }

    public String getDay() {
        return day;
    }

    public String getGood() {
        return good;
    }

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public String getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only position 1 yields the first label; any other value, including 0 when position was never
     * set, yields the second.
     */
    public String getPositionName() {
        return position == 1 ? "正位" : "逆位";
    }

    public String getRelativeImg() {
        return relativeImg;
    }

    public String getSign() {
        return sign;
    }

    public int getTarotCouponCount() {
        return tarotCouponCount;
    }

    public int getWidth() {
        return width;
    }

    public String getYear() {
        return year;
    }

    public void setArgot(String argot) {
        this.argot = argot;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRelativeImg(String relativeImg) {
        this.relativeImg = relativeImg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTarotCouponCount(int tarotCouponCount) {
        this.tarotCouponCount = tarotCouponCount;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    // The sign screen's week: the sign of the day, its weekday (0 = Monday .. 6 = Sunday) and the
    // week's cards.
    private TarotDetailResp signItem;
    /**
     * Reads 0 until set, which the week convention above treats as Monday.
     */
    private int signDay;
    /**
     * Starts empty so getWeekSignList is non-null on a fresh instance, whereas signItem is null
     * until set.
     */
    private ArrayList<TarotDetailResp> weekSignList = new ArrayList<>();

    public TarotDetailResp getSignItem() {
        return signItem;
    }

    public void setSignItem(TarotDetailResp signItem) {
        this.signItem = signItem;
    }

    public int getSignDay() {
        return signDay;
    }

    public void setSignDay(int signDay) {
        this.signDay = signDay;
    }

    public ArrayList<TarotDetailResp> getWeekSignList() {
        return weekSignList;
    }

    public void setWeekSignList(ArrayList<TarotDetailResp> weekSignList) {
        this.weekSignList = weekSignList;
    }
}
