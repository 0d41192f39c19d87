package com.evlarix.Interlocution.api;

/** A question or gift order as the server keeps it: its status (above 4 once paid) and price. */
public class PayInfoResp {
    private int status;
    private double price;
    private String priceText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceText() {
        return priceText == null ? "" : priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
