/*
 * One choice of a PostVoteEntity with its id, text, vote count, share of the total and a chosen
 * flag. percent is stored exactly as set, on whatever scale the caller used, and is never
 * recomputed from poll.
 */
package com.evlarix.Interlocution.entity;

public class PostVoteOption {
    private String optionId;//可选项的id
    private String desc;//可选项的文字说明
    private int poll;//可选项的投票数
    private double percent;//可选项占总体的比例
    private boolean isChoose;

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPoll() {
        return poll;
    }

    public void setPoll(int poll) {
        this.poll = poll;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}
