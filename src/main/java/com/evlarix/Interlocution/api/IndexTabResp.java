/*
 * Holds one IndexTabEntity per slot (activity, birth, center, gift, home) plus a begin time and an
 * expiry time, as a BirthdayResp result, with a plain getter and setter per field. Entity fields
 * stay null and both times stay 0 until their setters run.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.IndexTabEntity;

public class IndexTabResp implements BirthdayResp {
    private IndexTabEntity activityEntity;
    /**
     * Stored as a raw long; this class does no conversion or range check against expiredTime.
     */
    private long beginTime;
    private IndexTabEntity birthEntity;
    private IndexTabEntity centerEntity;
    /**
     * Kept independently of beginTime; nothing here requires it to be later.
     */
    private long expiredTime;
    private IndexTabEntity giftEntity;
    private IndexTabEntity homeEntity;

    public IndexTabEntity getActivityEntity() {
        return activityEntity;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public IndexTabEntity getBirthEntity() {
        return birthEntity;
    }

    public IndexTabEntity getCenterEntity() {
        return centerEntity;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public IndexTabEntity getGiftEntity() {
        return giftEntity;
    }

    public IndexTabEntity getHomeEntity() {
        return homeEntity;
    }

    public void setActivityEntity(IndexTabEntity activityEntity) {
        this.activityEntity = activityEntity;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBirthEntity(IndexTabEntity birthEntity) {
        this.birthEntity = birthEntity;
    }

    public void setCenterEntity(IndexTabEntity centerEntity) {
        this.centerEntity = centerEntity;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setGiftEntity(IndexTabEntity giftEntity) {
        this.giftEntity = giftEntity;
    }

    public void setHomeEntity(IndexTabEntity homeEntity) {
        this.homeEntity = homeEntity;
    }
}
