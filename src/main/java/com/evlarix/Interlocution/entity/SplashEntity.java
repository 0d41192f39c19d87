/*
 * Pairs a SplashRecommendEntity with a FamousMan as one BirthdayResp. Both start null, and the
 * class does not implement Serializable.
 */
package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.BirthdayResp;

public class SplashEntity implements BirthdayResp {
    SplashRecommendEntity recommend;
    FamousMan man;

    public FamousMan getMan() {
        return man;
    }

    public SplashRecommendEntity getRecommend() {
        return recommend;
    }

    public void setMan(FamousMan man) {
        this.man = man;
    }

    public void setRecommend(SplashRecommendEntity recommend) {
        this.recommend = recommend;
    }
}
