package com.evlarix.Interlocution.entity;

import java.io.Serializable;

/** One answer (comment) under a question or a post: its author, text, price paid to it and rating. */
public class PostCommentEntity implements Serializable {
    private String commentId;
    private String uid;
    private String content;
    private int price;
    private int cntLike;
    private int star;
    private String evaluate;
    private OwnerEntity ownerEntity;
    private CommentAudioEntity audioEntity;

    public String getCommentId() { return commentId; }
    public void setCommentId(String commentId) { this.commentId = commentId; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    /** In hundredths, like the question's price. */
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getCntLike() { return cntLike; }
    public void setCntLike(int cntLike) { this.cntLike = cntLike; }
    /** The asker's rating of this answer, 0 while unrated. */
    public int getStar() { return star; }
    public void setStar(int star) { this.star = star; }
    public String getEvaluate() { return evaluate; }
    public void setEvaluate(String evaluate) { this.evaluate = evaluate; }
    /** The answer's voice clip, null for a text answer. */
    public CommentAudioEntity getAudioEntity() { return audioEntity; }
    public void setAudioEntity(CommentAudioEntity audioEntity) { this.audioEntity = audioEntity; }
    public OwnerEntity getOwnerEntity() { return ownerEntity; }
    public void setOwnerEntity(OwnerEntity ownerEntity) { this.ownerEntity = ownerEntity; }
}
