/*
 * Holds a list of WalletItem rows, each with amount, creation time, description and title kept as
 * strings; items starts empty, so getItems is non-null until replaced.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.utils.StringUtils;

import java.util.ArrayList;

public class WalletDetailResp implements BirthdayResp {
    ArrayList<WalletItem> items = new ArrayList<>();

    public ArrayList<WalletItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<WalletItem> items) {
        this.items = items;
    }

    public static class WalletItem {
        String amount, createTime, desc, title;

        public String getAmount() {
            // Returns an empty string whenever StringUtils.isEmpty reports amount empty, so
            // callers can display it directly; the other getters return their fields unchanged,
            // possibly null.
            if (StringUtils.isEmpty(amount)) return "";
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDesc() {
            return desc;
        }

        public String getTitle() {
            return title;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
