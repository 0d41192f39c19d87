/*
 * Gathers feedback messages and a phone string, and the list is created when the first message is
 * added.
 */
package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.entity.FeedbackMsg;

import java.util.ArrayList;

public class FeedbackMsgResp implements BirthdayResp {
    private ArrayList<FeedbackMsg> msglist = null;
    private String phone;

    /**
     * Null messages are ignored, so they never enter the list or the count.
     */
    public void addMsg(FeedbackMsg feedbackMsg) {
        if (feedbackMsg == null) {
            return;
        }
        if (this.msglist == null) {
            this.msglist = new ArrayList<>();
        }
        this.msglist.add(feedbackMsg);
    }

    /**
     * May return null if no message was ever added or set.
     */
    public ArrayList<FeedbackMsg> getMsglist() {
        return this.msglist;
    }

    /**
     * Gives 0 when the list is null, otherwise its size.
     */
    public int getNum() {
        ArrayList<FeedbackMsg> arrayList = this.msglist;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    public String getPhone() {
        return this.phone;
    }

    public void setMsglist(ArrayList<FeedbackMsg> msglist) {
        this.msglist = msglist;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
