package com.evlarix.Interlocution.entity;

/**
 * One order in the diviner's own answer list: the asking user, the service name and price, when
 * it was created and when its answer window ends, its status, order id, chat account and the uri
 * that opens it.
 */
public class MasterMyAnswerItem {
    private User user;
    private String ser_name;
    private int price;
    private String created_at;
    private long end_time;
    private String uri;
    private int status;
    private int order_id;
    private String accid;

    public User getUser() { return user; }
    public void setUser(User user) { this.user = user; }
    public String getSer_name() { return ser_name; }
    public void setSer_name(String ser_name) { this.ser_name = ser_name; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getCreated_at() { return created_at; }
    public void setCreated_at(String created_at) { this.created_at = created_at; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
    public String getUri() { return uri; }
    public void setUri(String uri) { this.uri = uri; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getOrder_id() { return order_id; }
    public void setOrder_id(int order_id) { this.order_id = order_id; }
    public String getAccid() { return accid; }
    public void setAccid(String accid) { this.accid = accid; }
}
