package com.evlarix.Interlocution.api;

import java.io.Serializable;

/**
 * One daily tarot card as the detail screen shows it: the card (image, number, name), the day it
 * was drawn for, its fate type and hexagram text, and the hint (anyu), the day's luck and tips.
 * It travels between screens as the "detail" extra, so it is Serializable.
 */
public class TarotCard implements Serializable {
    private String image;
    private String number;
    private String name;
    private String createTime;
    private String fateType;
    private String hexagramContent;
    private String pushTime;
    private String dayTitle;
    private String anyu;
    private String dayLuck;
    private String dayTips;
    /** A drawn card's reading, as the explain list of a tarot ask shows it. */
    private String content;
    /** The keywords of a drawn card, shown after its name. */
    private String keywords;
    /** 1 upright, 2 reversed (the answer's "position"; 0 when it gives none). */
    private int orientation;

    public String getImage() { return image; }
    public String getContent() { return content; }
    public String getImageUrl() { return image; }
    public String getKeywords() { return keywords; }
    public int getOrientation() { return orientation; }
    public void setOrientation(int orientation) { this.orientation = orientation; }
    public void setImage(String image) { this.image = image; }
    public String getNumber() { return number; }
    public void setNumber(String number) { this.number = number; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getFateType() { return fateType; }
    public void setFateType(String fateType) { this.fateType = fateType; }
    public String getHexagramContent() { return hexagramContent; }
    public void setHexagramContent(String hexagramContent) { this.hexagramContent = hexagramContent; }
    public String getPushTime() { return pushTime; }
    public void setPushTime(String pushTime) { this.pushTime = pushTime; }
    public String getDayTitle() { return dayTitle; }
    public void setDayTitle(String dayTitle) { this.dayTitle = dayTitle; }
    public String getAnyu() { return anyu; }
    public void setAnyu(String anyu) { this.anyu = anyu; }
    public String getDayLuck() { return dayLuck; }
    public void setDayLuck(String dayLuck) { this.dayLuck = dayLuck; }
    public String getDayTips() { return dayTips; }
    public void setDayTips(String dayTips) { this.dayTips = dayTips; }

    // The older daily card's fields (top-level TarotDetailActivity), as TarotDetailResp gives them.
    private String lunarDate;
    private String mingyunzhilun;
    private String solarMonth;
    private String year;
    private String day;
    private String yi;
    private String ji;

    /** As TarotDetailResp.getPositionName: only 1 is upright. */
    public String getPosition() { return orientation == 1 ? "正位" : "逆位"; }
    public String getLunarDate() { return lunarDate; }
    public void setLunarDate(String lunarDate) { this.lunarDate = lunarDate; }
    public String getMingyunzhilun() { return mingyunzhilun; }
    public void setMingyunzhilun(String mingyunzhilun) { this.mingyunzhilun = mingyunzhilun; }
    public String getSolarMonth() { return solarMonth; }
    public void setSolarMonth(String solarMonth) { this.solarMonth = solarMonth; }
    public String getYear() { return year; }
    public void setYear(String year) { this.year = year; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getYi() { return yi; }
    public void setYi(String yi) { this.yi = yi; }
    public String getJi() { return ji; }
    public void setJi(String ji) { this.ji = ji; }
}
