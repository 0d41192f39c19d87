/*
 * Serializable wrapper for TarotDetailResp items; getImages converts them to QiniuUploadResp
 * entries.
 */
package com.evlarix.Interlocution.api;

import java.util.ArrayList;

public class TarotDisabuseResp implements BirthdayResp {
    private ArrayList<TarotDetailResp> items = new ArrayList<TarotDetailResp>();

    /**
     * Builds a new QiniuUploadResp for each item in list order, copying id into tid and image into
     * url, and position, width, height and orientation as they are.
     */
    public ArrayList<QiniuUploadResp> getImages() {
        ArrayList<QiniuUploadResp> list = new ArrayList<>();
        for (TarotDetailResp entity : items) {
            QiniuUploadResp resp = new QiniuUploadResp();
            resp.setTid(entity.getId());
            resp.setPosition(entity.getPosition());
            resp.setUrl(entity.getImage());
            resp.setWidth(entity.getWidth());
            resp.setHeight(entity.getHeight());
            resp.setOrientation(entity.getOrientation());
            list.add(resp);
        }
        return list;
    }

    public ArrayList<TarotDetailResp> getItems() {
        return items;
    }

    public void setItems(ArrayList<TarotDetailResp> tabs) {
        this.items = tabs;
    }
}
