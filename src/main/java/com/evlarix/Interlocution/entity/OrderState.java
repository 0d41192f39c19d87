package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.MasterOrderResp;

import java.util.ArrayList;

/**
 * The state of a consultation order between the user and the diviner: its status (1 waiting, 2 in
 * progress, 3 ended, 4 ended and rated), its service's name, the server's message, the seconds
 * left, and the user's open orders with the diviner.
 */
public class OrderState {
    private int status;
    private String orderId = "";
    private String desc = "";
    private String message = "";
    private long timeLeft;
    private ArrayList<MasterOrderResp> orders = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimeLeft() {
        return timeLeft;
    }

    public void setTimeLeft(long timeLeft) {
        this.timeLeft = timeLeft;
    }

    public ArrayList<MasterOrderResp> getOrders() {
        return orders;
    }
}
