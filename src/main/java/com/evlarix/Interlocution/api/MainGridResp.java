/*
 * Carries the pieces of a main grid result as a BirthdayResp: a top action, a banner, two
 * FindActivity entries, a list of MainGridEntity, a search entry, a string and a system time. Each
 * field has a plain getter and setter with no copying or validation, so callers share the stored
 * objects.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.BannerImageEntity;
import com.evlarix.Interlocution.entity.FindActivity;
import com.evlarix.Interlocution.entity.MainGridEntity;
import com.evlarix.Interlocution.entity.MainTopAction;
import com.evlarix.Interlocution.entity.SearchEntity;

import java.util.ArrayList;

public class MainGridResp implements BirthdayResp {
    private MainTopAction action;
    private BannerImageEntity bannerEntity;
    /**
     * findActivity and homeActivity share the FindActivity type but are stored and set separately.
     */
    private FindActivity findActivity;
    private FindActivity homeActivity;
    /**
     * Unlike the list in AccompanyHistoryResp this one has no initial value, so getResp returns
     * null until setResp runs.
     */
    private ArrayList<MainGridEntity> resp;
    private SearchEntity searchEntity;
    /**
     * Package-private with no modifier, so classes in this package can reach it without getStr or
     * setStr.
     */
    String str;
    /**
     * Defaults to 0 when never set.
     */
    private long sysTime;

    public MainTopAction getAction() {
        return action;
    }

    public BannerImageEntity getBannerEntity() {
        return bannerEntity;
    }

    public FindActivity getFindActivity() {
        return findActivity;
    }

    public FindActivity getHomeActivity() {
        return homeActivity;
    }

    public ArrayList<MainGridEntity> getResp() {
        return resp;
    }

    public SearchEntity getSearchEntity() {
        return searchEntity;
    }

    public String getStr() {
        return str;
    }

    public long getSysTime() {
        return sysTime;
    }

    public void setAction(MainTopAction action) {
        this.action = action;
    }

    public void setBannerEntity(BannerImageEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
    }

    public void setFindActivity(FindActivity findActivity) {
        this.findActivity = findActivity;
    }

    public void setHomeActivity(FindActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    public void setResp(ArrayList<MainGridEntity> resp) {
        this.resp = resp;
    }

    public void setSearchEntity(SearchEntity searchEntity) {
        this.searchEntity = searchEntity;
    }

    public void setStr(String str) {
        this.str = str;
    }

    public void setSysTime(long sysTime) {
        this.sysTime = sysTime;
    }
}
