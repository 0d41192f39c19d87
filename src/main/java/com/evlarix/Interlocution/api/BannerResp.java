/*
 * Collects BannerEntity items and a content string, and can drop expired items from the list in
 * place.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.BannerEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class BannerResp implements BirthdayResp {
    String content;
    private ArrayList<BannerEntity> items = new ArrayList();

    public void addItem(BannerEntity bannerEntity) {
        this.items.add(bannerEntity);
    }

    public String getContent() {
        return this.content;
    }

    public ArrayList<BannerEntity> getItems() {
        return this.items;
    }

    /**
     * Expire times are compared in seconds, so the millisecond clock is divided by 1000, and an
     * expireAt of 0 keeps the item. At 5000 s, an item with expireAt 4999 is removed, while items
     * with 5000 or 0 stay.
     */
    public void removeTimeOut() {
        Iterator<BannerEntity> it = this.items.iterator();
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        while (it.hasNext()) {
            BannerEntity next = it.next();
            if (next.getExpireAt() != 0 && next.getExpireAt() < currentTimeMillis) {
                // Removing through the iterator avoids ConcurrentModificationException.
                it.remove();
            }
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItems(ArrayList<BannerEntity> items) {
        this.items = items;
    }
}
