package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.OrderState;

import java.util.ArrayList;

/**
 * The chat partner as the older top-level chat screen shows it: who (uid, name, avatar), whether
 * they are live (1) or in a voice call (2), the order state of a service chat ("chat state") or of
 * a master's consultation ("order state"), and their voice-call terms. Those three are null when
 * there are none.
 */
public class MasterDetail {
    private int uid;
    private String name = "";
    private String avatar = "";
    private int status;
    private OrderState chatState;
    private OrderState orderState;
    private ServiceDetail serviceDetail;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderState getChatState() {
        return chatState;
    }

    public void setChatState(OrderState chatState) {
        this.chatState = chatState;
    }

    public OrderState getOrderState() {
        return orderState;
    }

    public void setOrderState(OrderState orderState) {
        this.orderState = orderState;
    }

    public ServiceDetail getServiceDetail() {
        return serviceDetail;
    }

    public void setServiceDetail(ServiceDetail serviceDetail) {
        this.serviceDetail = serviceDetail;
    }

    /** A diviner's voice-call terms: the price a minute, whether they take calls, their skills. */
    public static class ServiceDetail {
        private int price;
        private boolean callable;
        private ArrayList<String> skills = new ArrayList<>();

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public boolean isCallable() {
            return callable;
        }

        public void setCallable(boolean callable) {
            this.callable = callable;
        }

        public ArrayList<String> getSkills() {
            return skills;
        }
    }
}
