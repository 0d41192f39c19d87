package com.evlarix.Interlocution.entity;

import java.util.List;

/**
 * One diviner of the diviner list (MasterListParser): the diviner as a user, the average star,
 * whether chosen by the editors (is_choice 1), open for orders (status other than 0), the fields
 * the diviner is good at, counts, and the price in hundredths.
 */
public class MasterListItem {

    private User user;
    private double avg_star;
    private int is_choice;
    private String introduce;
    private int answer_num;
    private int comment_num;
    private int reply_avg;
    private int status;
    private List<String> good_at_fields;
    private int price;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public double getAvg_star() {
        return avg_star;
    }

    public void setAvg_star(double avg_star) {
        this.avg_star = avg_star;
    }

    public int getIs_choice() {
        return is_choice;
    }

    public void setIs_choice(int is_choice) {
        this.is_choice = is_choice;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getReply_avg() {
        return reply_avg;
    }

    public void setReply_avg(int reply_avg) {
        this.reply_avg = reply_avg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getGood_at_fields() {
        return good_at_fields;
    }

    public void setGood_at_fields(List<String> good_at_fields) {
        this.good_at_fields = good_at_fields;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
