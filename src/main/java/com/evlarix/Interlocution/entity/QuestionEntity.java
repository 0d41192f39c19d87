package com.evlarix.Interlocution.entity;

/** One question of the older Q&A tab's feed, as its rows show it. */
public class QuestionEntity {
    private String postId = "";
    private String date = "";
    private String title = "";
    private String question = "";
    private String icon = "";
    private int price;
    private int answerCount;

    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getAnswerCount() { return answerCount; }
    public void setAnswerCount(int answerCount) { this.answerCount = answerCount; }
}
