package com.evlarix.Interlocution.entity;

import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.astro.entity.AstroDetailEntity;

import java.util.ArrayList;

/** A question as the older question screen (top-level QuestionDetailActivity) shows it. */
public class QuestionDetail {
    private String postId;
    private String uid;
    private String content;
    private String avatar;
    private String from;
    private String type;
    private String hint;
    private int price;
    private int remainPrice;
    private int answerCount;
    private boolean showRecommend;
    private boolean highlight;
    private ArrayList<QiniuUploadResp> images = new ArrayList<>();
    private AstroDetailEntity astroDetail;

    public String getPostId() { return postId; }
    public void setPostId(String postId) { this.postId = postId; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getHint() { return hint; }
    public void setHint(String hint) { this.hint = hint; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public int getRemainPrice() { return remainPrice; }
    public void setRemainPrice(int remainPrice) { this.remainPrice = remainPrice; }
    public int getAnswerCount() { return answerCount; }
    public void setAnswerCount(int answerCount) { this.answerCount = answerCount; }
    public boolean isShowRecommend() { return showRecommend; }
    public void setShowRecommend(boolean showRecommend) { this.showRecommend = showRecommend; }
    public boolean isHighlight() { return highlight; }
    public void setHighlight(boolean highlight) { this.highlight = highlight; }
    public ArrayList<QiniuUploadResp> getImages() { return images; }
    public void setImages(ArrayList<QiniuUploadResp> images) { this.images = images; }
    public AstroDetailEntity getAstroDetail() { return astroDetail; }
    public void setAstroDetail(AstroDetailEntity astroDetail) { this.astroDetail = astroDetail; }
}
