/*
 * Serializable value object for one day's forecast: text fields, integer scores and star counts, a
 * detail string per area, and a list of LuckyTabEntity tabs. Nearly every accessor stores or
 * returns its field unchanged. The exceptions are getHuangliY and getHuangliJ, which pass their
 * stored text through the private format helper, and getBgUrl/setBgUrl, which map to the bg_img
 * field. Values only come in through setters, so object fields that are never set stay null and
 * ints stay 0.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.LuckyTabEntity;

import java.util.ArrayList;

public class DailyForecastInfo implements BirthdayResp {
    /**
     * Starts as an empty list, so getTabs returns a non-null list until setTabs replaces it.
     */
    private ArrayList<LuckyTabEntity> tabs = new ArrayList<>();

    private String date;
    private String lunarData;
    private String solarData;
    /**
     * Stored raw; its getter converts each dot to a line break through format, while setHuangliY
     * keeps the input unchanged.
     */
    private String huangliY;
    private String huangliJ;
    private String astro;
    private String brief;//简介
    private String rankAstro;
    /**
     * score and max_score are stored as given; no code here keeps score within max_score.
     */
    private int score;
    private int max_score;
    private String color;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int luckyNum;//幸运数字
    private String luckyColor;//幸运色
    private String luckyDirection;//方位
    private String todayLuckUri;
    private String bgColor;
    /**
     * Exposed only through getBgUrl and setBgUrl; no accessor carries the bg_img name.
     */
    private String bg_img;

    /**
     * These three per-area scores are separate fields from the star counts below and from score
     * and max_score; no code here relates them.
     */
    private int career_score;
    private int wealth_score;
    private int love_score;


    /**
     * Star counts per area, each set and read on its own; nothing here checks them against any
     * range.
     */
    private int allStars;
    private int careerStars;
    private int wealthStars;
    private int loveStars;

    //综合运势
    private String allDetail;
    //事业运势
    private String careerDetail;
    //财富运势
    private String wealthDetail;
    //爱情运势
    private String loveDetail;
    /**
     * Plain strings returned exactly as set; no formatting is applied to them.
     */
    private String compatibility;
    private String incompatibility;
    private String wealthGodTitle;
    private String wealthGodDetail;

    public String getAllDetail() {
        return allDetail;
    }

    public int getAllStars() {
        return allStars;
    }

    public String getAstro() {
        return astro;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getBgUrl() {
        return bg_img;
    }

    public String getBrief() {
        return brief;
    }

    public String getCareerDetail() {
        return careerDetail;
    }

    public int getCareerStars() {
        return careerStars;
    }

    public int getCareer_score() {
        return career_score;
    }

    public String getColor() {
        return color;
    }

    public String getCompatibility() {
        return compatibility;
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns huangliJ with every dot turned into a newline, or an empty string when huangliJ was
     * never set.
     */
    public String getHuangliJ() {
        return format(huangliJ);
    }

    /**
     * Same conversion as getHuangliJ, applied to huangliY.
     */
    public String getHuangliY() {
        return format(huangliY);
    }

    public String getIncompatibility() {
        return incompatibility;
    }

    public String getLoveDetail() {
        return loveDetail;
    }

    public int getLoveStars() {
        return loveStars;
    }

    public int getLove_score() {
        return love_score;
    }

    public String getLuckyColor() {
        return luckyColor;
    }

    public String getLuckyDirection() {
        return luckyDirection;
    }

    public int getLuckyNum() {
        return luckyNum;
    }

    public String getLunarData() {
        return lunarData;
    }

    public int getMax_score() {
        return max_score;
    }

    public String getRankAstro() {
        return rankAstro;
    }

    public int getScore() {
        return score;
    }

    public String getSolarData() {
        return solarData;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove tabs change this object.
     */
    public ArrayList<LuckyTabEntity> getTabs() {
        return tabs;
    }

    public String getTodayLuckUri() {
        return todayLuckUri;
    }

    public String getWealthDetail() {
        return wealthDetail;
    }

    public String getWealthGodDetail() {
        return wealthGodDetail;
    }

    public String getWealthGodTitle() {
        return wealthGodTitle;
    }

    public int getWealthStars() {
        return wealthStars;
    }

    public int getWealth_score() {
        return wealth_score;
    }

    public void setAllDetail(String allDetail) {
        this.allDetail = allDetail;
    }

    public void setAllStars(int allStars) {
        this.allStars = allStars;
    }

    public void setAstro(String astro) {
        this.astro = astro;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setBgUrl(String bg_img) {
        this.bg_img = bg_img;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setCareerDetail(String careerDetail) {
        this.careerDetail = careerDetail;
    }

    public void setCareerStars(int careerStars) {
        this.careerStars = careerStars;
    }

    public void setCareer_score(int career_score) {
        this.career_score = career_score;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCompatibility(String compatibility) {
        this.compatibility = compatibility;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHuangliJ(String huangliJ) {
        this.huangliJ = huangliJ;
    }

    public void setHuangliY(String huangliY) {
        this.huangliY = huangliY;
    }

    public void setIncompatibility(String incompatibility) {
        this.incompatibility = incompatibility;
    }

    public void setLoveDetail(String loveDetail) {
        this.loveDetail = loveDetail;
    }

    public void setLoveStars(int loveStars) {
        this.loveStars = loveStars;
    }

    public void setLove_score(int love_score) {
        this.love_score = love_score;
    }

    public void setLuckyColor(String luckyColor) {
        this.luckyColor = luckyColor;
    }

    public void setLuckyDirection(String luckyDirection) {
        this.luckyDirection = luckyDirection;
    }

    public void setLuckyNum(int luckyNum) {
        this.luckyNum = luckyNum;
    }

    public void setLunarData(String lunarData) {
        this.lunarData = lunarData;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
    }

    public void setRankAstro(String rankAstro) {
        this.rankAstro = rankAstro;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSolarData(String solarData) {
        this.solarData = solarData;
    }

    /**
     * Keeps the passed reference; a null here makes getTabs return null in place of the empty
     * default.
     */
    public void setTabs(ArrayList<LuckyTabEntity> tabs) {
        this.tabs = tabs;
    }

    public void setTodayLuckUri(String todayLuckUri) {
        this.todayLuckUri = todayLuckUri;
    }

    public void setWealthDetail(String wealthDetail) {
        this.wealthDetail = wealthDetail;
    }

    public void setWealthGodDetail(String wealthGodDetail) {
        this.wealthGodDetail = wealthGodDetail;
    }

    public void setWealthGodTitle(String wealthGodTitle) {
        this.wealthGodTitle = wealthGodTitle;
    }

    public void setWealthStars(int wealthStars) {
        this.wealthStars = wealthStars;
    }

    public void setWealth_score(int wealth_score) {
        this.wealth_score = wealth_score;
    }


    /**
     * String.replace swaps every dot, so "a.b.c" becomes a, b and c on three lines. A null input
     * makes replace throw NullPointerException, which the catch turns into an empty string.
     */
    private String format(String s) {
        try {
            return s.replace(".", "\n");
        } catch (Exception e) {
            return "";
        }
    }
}
