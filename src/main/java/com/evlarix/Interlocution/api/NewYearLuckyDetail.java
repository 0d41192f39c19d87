package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.LuckyTime;

import java.util.ArrayList;

/** A person's new-year luck: who, the year's keyword and keywords, the wish (jiyu), the words and the lucky times. */
public class NewYearLuckyDetail {
    private String avatar = "";
    private String name = "";
    private String keyword = "";
    private String keywords = "";
    private String jiyu = "";
    private String words = "";
    private ArrayList<LuckyTime> times = new ArrayList<>();

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getJiyu() {
        return jiyu;
    }

    public String getWords() {
        return words;
    }

    public ArrayList<LuckyTime> getTimes() {
        return times;
    }
}
