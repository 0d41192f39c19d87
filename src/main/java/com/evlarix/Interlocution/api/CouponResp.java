/*
 * Holds coupon items and a flag for whether coupons may be used, and getEnableItems filters out
 * the items whose isDisable is true.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.CouponItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class CouponResp implements BirthdayResp, Serializable {
    /**
     * Defaults to true until the setter changes it.
     */
    private boolean canUseCoupon = true;
    private ArrayList<CouponItem> items = new ArrayList();

    /**
     * Builds a new list on each call and keeps the original order, so changing the result does not
     * touch items. Items A, B (disabled) and C give A, C.
     */
    public ArrayList<CouponItem> getEnableItems() {
        ArrayList<CouponItem> arrayList = new ArrayList<>();
        Iterator<CouponItem> it = this.items.iterator();
        while (it.hasNext()) {
            CouponItem next = it.next();
            if (!next.isDisable()) {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    public ArrayList<CouponItem> getItems() {
        return this.items;
    }

    public boolean isCanUseCoupon() {
        return this.canUseCoupon;
    }

    public void setCanUseCoupon(boolean canUseCoupon) {
        this.canUseCoupon = canUseCoupon;
    }

    public void setItems(ArrayList<CouponItem> items) {
        this.items = items;
    }
}
