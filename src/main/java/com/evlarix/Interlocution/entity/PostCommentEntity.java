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

    // a comment under a forum post (PostCommentActivity): its floor, time, likes, replies and the pictures it links
    private int floorIdx;
    private String createdAtHm;
    private int isLike;
    private int isPostOwner;
    private java.util.ArrayList<CommentReplyEntity> replies = new java.util.ArrayList<>();
    private java.util.ArrayList<PostReadInfo> actions = new java.util.ArrayList<>();

    public int getFloorIdx() { return floorIdx; }
    public void setFloorIdx(int floorIdx) { this.floorIdx = floorIdx; }
    public String getCreatedAtHm() { return createdAtHm; }
    public void setCreatedAtHm(String createdAtHm) { this.createdAtHm = createdAtHm; }
    public int getIsLike() { return isLike; }
    public void setIsLike(int isLike) { this.isLike = isLike; }
    public int getIsPostOwner() { return isPostOwner; }
    public void setIsPostOwner(int isPostOwner) { this.isPostOwner = isPostOwner; }
    public java.util.ArrayList<CommentReplyEntity> getReplies() { return replies; }
    public java.util.ArrayList<PostReadInfo> getActions() { return actions; }
}
