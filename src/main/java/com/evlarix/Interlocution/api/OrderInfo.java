package com.evlarix.Interlocution.api;

/** An order as the server keeps it (older pay sheet): its status (above 4 once paid), amount and price text. */
public class OrderInfo {
    private int status;
    private double amount;
    private String priceText;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getPriceText() {
        return priceText == null ? "" : priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }
}
