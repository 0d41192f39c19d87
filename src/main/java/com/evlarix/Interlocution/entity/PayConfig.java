package com.evlarix.Interlocution.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A paid call's pay setting (older recharge and call screens): its state and message, the pay
 * page, the seconds left, and the packages of minutes on offer.
 */
public class PayConfig implements Serializable {
    private int status;
    private String message;
    private String payUrl;
    private int remainSeconds;
    private ArrayList<PayConfigItem> priceItems;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public void setRemainSeconds(int remainSeconds) {
        this.remainSeconds = remainSeconds;
    }

    public ArrayList<PayConfigItem> getPriceItems() {
        return priceItems;
    }

    public void setPriceItems(ArrayList<PayConfigItem> priceItems) {
        this.priceItems = priceItems;
    }

    /** One package: this many minutes (priced at minutes times the per-minute amount), picked or not. */
    public static class PayConfigItem implements Serializable {
        private int minutes;
        private boolean selected;

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
