/*
 * Holds the fields of a post being composed: text, pricing and listen flags, astro settings, video
 * data and uploaded images. Through LitePal's LitePalSupport base it can be written to and removed
 * from the local database by mySave and myDel. setImages fills in missing image sizes by reading
 * each image's bounds from the path in its URL before keeping the list, and getImgs flattens the
 * images to their URL strings. sign is either set directly or derived from hashCode by the
 * no-argument setSign.
 */
package com.evlarix.Interlocution.entity;

import android.graphics.BitmapFactory;

import com.evlarix.Interlocution.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumEntity extends org.litepal.crud.LitePalSupport implements Serializable {
    private int type;
    /**
     * isListen and isCharge start at 1, while isAnonymous and the other ints start at 0. A new
     * entity therefore reports 1 from getIsListen and getIsCharge until a setter changes them.
     */
    private int isListen = 1;
    private int isCharge = 1;//是否收费
    private String title;
    private String content;
    private String price;
    private String pefectId;
    private String code;
    private String circleId;
    private String sign;
    /**
     * 视频串地址
     */
    private String video;
    private String fromSrc;
    private String astroSetting;
    private String explain;
    private int astroType;

    private String linkDate;
    private String location;

    private String post_alias;//匿名消息的名字

    private String ticket;

    private String couponId;

    private int postType;
    private String questionPostId;

    /**
     * Starts as an empty list, so getImgs returns an empty list instead of failing when no images
     * were ever set.
     */
    private ArrayList<QiniuUploadResp> images = new ArrayList<QiniuUploadResp>();
    private String r;
    /**
     * 问题操作者
     */
    private String questionOperator;
    /**
     * 视频时长
     */
    private long videoMins;
    /**
     * 视频封面图
     */
    private QiniuUploadResp videoSnap;
    /**
     * 视频本地地址
     */

    private String videoUri;

    /**
     * 是否匿名
     */
    private int isAnonymous;


    public String getAstroSetting() {
        return astroSetting;
    }

    public int getAstroType() {
        return astroType;
    }

    public String getCircleId() {
        return circleId;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getExplain() {
        return explain;
    }

    public String getFromSrc() {
        return fromSrc;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    /**
     * Builds a fresh list holding each image's getUrl in the same order; adding to or removing
     * from the result does not change images.
     */
    public ArrayList<String> getImgs() {
        ArrayList<String> imgs = new ArrayList<String>();
        for (QiniuUploadResp image : images) {
            imgs.add(image.getUrl());
        }
        return imgs;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public int getIsCharge() {
        return isCharge;
    }

    public int getIsListen() {
        return isListen;
    }

    public String getLinkDate() {
        return linkDate;
    }

    public String getLocation() {
        return location;
    }

    public String getPefectId() {
        return pefectId;
    }

    public int getPostType() {
        return postType;
    }

    public String getPost_alias() {
        return post_alias;
    }

    public String getPrice() {
        return price;
    }

    public String getPushFate() {
        return pushFate;
    }

    public String getQuestionOperator() {
        return questionOperator;
    }

    public String getQuestionPostId() {
        return questionPostId;
    }

    public String getR() {
        return r;
    }

    public String getSign() {
        return sign;
    }

    public String getTicket() {
        return ticket;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getVideo() {
        return video;
    }

    public long getVideoMins() {
        return videoMins;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public String getVideoUri() {
        return videoUri;
    }

    public void setAstroSetting(String astroSetting) {
        this.astroSetting = astroSetting;
    }

    public void setAstroType(int astroType) {
        this.astroType = astroType;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public void setImages(ArrayList<QiniuUploadResp> images) {
        // A null list throws NullPointerException here, before anything is stored.
        for (QiniuUploadResp uploadResp : images) {
            // Only entries with both sides 0 are measured. An entry with one known side keeps its
            // sizes, so width 300 and height 0 stays 300 by 0.
            if (uploadResp.getWidth() == 0 && uploadResp.getHeight() == 0) {
                // read only the image bounds to fill in the missing size
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                // getUrl is used as a local file path, so the measured size comes from the file on
                // the device at that path.
                String dir = uploadResp.getUrl();
                BitmapFactory.decodeFile(dir, op);
                uploadResp.setWidth(op.outWidth);
                uploadResp.setHeight(op.outHeight);
            }
        }
        // Keeps the same list object that was passed in, with its entries possibly updated in
        // place by the loop.
        this.images = images;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }

    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }

    public void setLinkDate(String linkDate) {
        this.linkDate = linkDate;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPefectId(String pefectId) {
        this.pefectId = pefectId;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setPost_alias(String post_alias) {
        this.post_alias = post_alias;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPushFate(String pushFate) {
        this.pushFate = pushFate;
    }

    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }

    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }

    public void setR(String r) {
        this.r = r;
    }

    /**
     * Derives sign from hashCode as decimal text, so a hash of 12345 gives "12345". The value
     * reflects the hash at the moment of the call and is not recomputed later.
     */
    public void setSign() {
        sign = String.valueOf(this.hashCode());
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Declared below its accessors; Java allows field declarations anywhere in the class body.
     */
    private String pushFate;

    /** Keeps the post as a local draft until the server has it. */
    public void mySave() {
        // save() comes from LitePalSupport and writes the entity's mapped fields to LitePal's
        // local database.
        save();
    }

    /** Drops the local draft. */
    public void myDel() {
        // delete() comes from LitePalSupport and removes the stored record; it only affects an
        // entity that was saved before.
        delete();
    }
}
