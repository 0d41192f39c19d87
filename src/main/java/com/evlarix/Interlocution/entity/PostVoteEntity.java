/*
 * Describes one vote: its id, title, end time as text, single or multiple choice with a choice
 * limit, a result display code, a has-voted flag, an over flag and its options. Only state is kept
 * here. Nothing checks multipleNum against the chosen options, derives isOver from endTime, or
 * updates hasVote.
 */
package com.evlarix.Interlocution.entity;

import java.util.ArrayList;

public class PostVoteEntity {
    private String voteId;//投票的id
    private boolean isMultiple;//是否多选 true：多选 false：单选
    private int multipleNum;//当允许多选时，可选项的数目
    private int voteResultType;//投票结果的显示方式
    private String endTime;
    private boolean hasVote;
    private boolean isOver;
    private String title;
    /**
     * Starts as an empty list. setOptions stores its argument as is, so passing null makes
     * getOptions return null.
     */
    private ArrayList<PostVoteOption> options=new ArrayList<>();

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public int getMultipleNum() {
        return multipleNum;
    }

    public void setMultipleNum(int multipleNum) {
        this.multipleNum = multipleNum;
    }

    public int getVoteResultType() {
        return voteResultType;
    }

    public void setVoteResultType(int voteResultType) {
        this.voteResultType = voteResultType;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isHasVote() {
        return hasVote;
    }

    public void setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
    }

    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PostVoteOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<PostVoteOption> options) {
        this.options = options;
    }
}
