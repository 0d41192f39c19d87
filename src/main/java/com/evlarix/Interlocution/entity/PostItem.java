/*
 * Models one forum post as Gson maps it from the JSON keys named in the @SerializedName
 * annotations, and derives display data from those raw fields. setImgs turns the image array into
 * a list of URL strings. getAudio converts the raw audio object into a CommentAudioEntity on each
 * call. getStatusStr maps the status code to text. getDisplayType picks one of the TYPE_ constants
 * from the top flag, tag, audio, title, content, video and images. The four count setters clamp
 * negative values to zero.
 */
package com.evlarix.Interlocution.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evlarix.Interlocution.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostItem {
    @SerializedName("post_id")
    private String postId;//帖子的id
    @SerializedName("owner")
    private OwnerEntity entity;//帖子的发起人
    private int createdAt;//帖子发布时间
    @SerializedName("created_at_hm")
    private String createAtStr;//帖子发布时间
    private String location;//发布位置
    private int type;//发布的类型
    private String title;//发布内容的标题
    private String label;
    /**
     * Only this flag, not isStiky, makes getDisplayType return TYPE_TOP, and it is tested before
     * everything else.
     */
    private boolean isTop;//是否是置顶帖
    private String subTitle;//发布内容的副标题
    private String content;//发布内容正文
    /**
     * Raw image array whose elements setImgs reads as objects, copying each one's "url" into
     * imgList.
     */
    @SerializedName("images")
    private JSONArray imgs;//发布内容的图像数组
    /**
     * Starts empty and changes only through setImgs or setImgList. Gson sets fields without
     * calling setters, so on a Gson-built post this list stays empty until setImgs runs.
     * setImgList leaves imgs untouched, so the two can differ.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private String video;//发布内容的视频地址
    @SerializedName("video_snap")
    private JSONObject videoSnap;//发布内容的视频快照

    @SerializedName("cnt_view")
    private int cntView;//该帖子的浏览量
    @SerializedName("cnt_like")
    private int cntLike;//该帖子的点赞数
    private boolean isVote;//是否投过照票了
    @SerializedName("cnt_comment")
    private int cntComment;//该帖子的评论数
    @SerializedName("cnt_collection")
    private int cntCollection;//该帖子被收藏的数量


    @SerializedName("activity")
    private ArrayList<ForumActivityEntity> activities = new ArrayList();//活动
    @SerializedName("circle")
    private PostCircleEntity circleEntity;//所属圈子


    @SerializedName("is_recommend")//是否是推荐的
    private boolean isRecommend;
    /**
     * Index values 0 to 3 naming the view, like, comment and collection counters in that order.
     */
    public static int CNT_VIEW = 0;//浏览，评论,点赞，收藏数量
    public static int CNT_LIKE = 1;
    public static int CNT_COMMENT = 2;
    public static int CNT_COLLECTION = 3;


    /**
     * Kept as raw JSON. Any non-null value, even an empty object, makes getDisplayType return
     * TYPE_WORDS_AUDIO, while getAudio converts it only on demand.
     */
    private JSONObject audio;//音频

    private boolean alreadyZan;//是否点过赞了

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public OwnerEntity getEntity() {
        return entity;
    }

    public void setEntity(OwnerEntity entity) {
        this.entity = entity;
    }

    public int getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * A null array yields a fresh empty JSONArray that is not stored, so anything added to it is
     * lost and imgs stays null.
     */
    public JSONArray getImgs() {
        if (imgs == null) {
            return new JSONArray();
        }
        return imgs;
    }

    /**
     * The argument must be non-null because its length is read. The method clears imgList, then
     * appends each element's "url" string in array order, with optString giving "" where the key
     * is missing. Example: [{url:a},{url:b}] gives imgList [a, b].
     */
    public void setImgs(JSONArray imgs) {
        this.imgs = imgs;
        imgList.clear();
        for (int i = 0; i < imgs.length(); i++) {
            JSONObject jsonObject = imgs.optJSONObject(i);
            imgList.add(jsonObject.optString("url"));
        }
    }
    public ArrayList<String> getImgList() {
        return imgList;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Works like getImgs: a null snapshot yields an empty JSONObject that is not stored.
     */
    public JSONObject getVideoSnap() {
        if (videoSnap == null) {
            return new JSONObject();
        }
        return videoSnap;
    }

    public void setVideoSnap(JSONObject videoSnap) {
        this.videoSnap = videoSnap;
    }

    public int getCntView() {
        return cntView;
    }

    /**
     * A negative input is stored as 0, so calling setCntView(getCntView() - 1) at 0 leaves 0. The
     * like, comment and collection setters clamp the same way. Values Gson writes straight into
     * the fields skip this clamp.
     */
    public void setCntView(int cntView) {
        this.cntView = cntView;
        if (this.cntView < 0) {
            this.cntView = 0;
        }
    }

    public int getCntLike() {
        return cntLike;
    }

    public void setCntLike(int cntLike) {
        this.cntLike = cntLike;
        if (this.cntLike < 0) {
            this.cntLike = 0;
        }
    }

    public boolean isVote() {
        return isVote;
    }

    public void setVote(boolean vote) {
        isVote = vote;
    }

    public int getCntComment() {
        return cntComment;
    }

    public void setCntComment(int cntComment) {
        this.cntComment = cntComment;
        if (this.cntComment < 0) {
            this.cntComment = 0;
        }
    }

    public int getCntCollection() {
        return cntCollection;
    }

    public void setCntCollection(int cntCollection) {
        this.cntCollection = cntCollection;
        if (this.cntCollection < 0) {
            this.cntCollection = 0;
        }
    }

    public ArrayList<ForumActivityEntity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<ForumActivityEntity> activities) {
        this.activities = activities;
    }

    public PostCircleEntity getCircleEntity() {
        return circleEntity;
    }

    public void setCircleEntity(PostCircleEntity circleEntity) {
        this.circleEntity = circleEntity;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isAlreadyZan() {
        return alreadyZan;
    }

    /**
     * Builds a new CommentAudioEntity on every call, so changes to the returned object are not
     * kept. A null audio gives a default-constructed entity. Otherwise missing keys read as "" or
     * 0 through optString and optInt, and the charge, listen and pay flags are true only for the
     * integer 1, so is_pay 2 gives false.
     */
    public CommentAudioEntity getAudio() {
        if (audio == null) {
            return new CommentAudioEntity();
        }
        CommentAudioEntity entity = new CommentAudioEntity();
        entity.setCommentId(audio.optString("comment_id"));
        entity.setAudioMins(audio.optInt("audio_mins"));
        entity.setResourceType(audio.optInt("resource_type"));
        entity.setCharge(audio.optInt("is_charge") == 1);
        entity.setCntView(audio.optInt("cnt_view"));
        entity.setListen(audio.optInt("is_listen") == 1);
        entity.setPay(audio.optInt("is_pay") == 1);

        return entity;
    }

    public void setAudio(JSONObject audio) {
        this.audio = audio;
    }





    public void setAlreadyZan(boolean alreadyZan) {
        this.alreadyZan = alreadyZan;
    }


    /**
     * Tests run in a fixed order and the first match wins. isTop gives TYPE_TOP. Next, tag
     * "NotMyAnswer" or "MyAnswer" gives one of the two tarot types, compared case-sensitively.
     * Then any non-null audio gives TYPE_WORDS_AUDIO. Only after these checks do title, content,
     * video and imgs decide the result.
     */
    public int getDisplayType() {
        if (isTop) {
            return TYPE_TOP;
        }
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("NotMyAnswer")) {
            return TYPE_TAROT_NTOMYANSWER;
        }
        if (!TextUtils.isEmpty(getTag()) && getTag().equals("MyAnswer")) {
            return Type_TAROT_MY_ANSWER;
        }

        if (audio != null) {
            return TYPE_WORDS_AUDIO;
        }
        // A video with no images and no title or content returns TYPE_TITLE_WORDS here. If there
        // is any text, a video without images skips every block below and ends at TYPE_WORDS.
        if (StringUtils.isNotEmpty(video)
                && (imgs == null || imgs.length() == 0)) {
            //有视频，没缩略图
            if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content)) {
                return TYPE_TITLE_WORDS;
            }
        }

        // With neither title nor content this block always returns. The case of a video without
        // images was handled above, so what remains is either no video or a video plus images, and
        // both give TYPE_TITLE_WORDS_IMG.
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(content)) {
            if (StringUtils.isEmpty(video)) {
                //没有视频
                return TYPE_TITLE_WORDS_IMG;
            } else if (imgs != null && imgs.length() != 0) {
                return TYPE_TITLE_WORDS_IMG;
            }
        }

        // Title only gives TYPE_WORDS_IMG, unless there is a video without images, which falls
        // through.
        if (StringUtils.isNotEmpty(title) && StringUtils.isEmpty(content)) {
            if (StringUtils.isEmpty(video)) {
                //没有视频
                return TYPE_WORDS_IMG;
            } else if (imgs != null && imgs.length() != 0) {
                return TYPE_WORDS_IMG;
            }
        }

        // Title and content give TYPE_IMG_OR_VIDEO under the same video and image condition.
        if (StringUtils.isNotEmpty(title) && StringUtils.isNotEmpty(content)) {
            if (StringUtils.isEmpty(video)) {
                //没有视频
                return TYPE_IMG_OR_VIDEO;
            } else if (imgs != null && imgs.length() != 0) {
                return TYPE_IMG_OR_VIDEO;
            }
        }


        // Content only gives TYPE_WORDS_IMG, the same type as title only.
        if (StringUtils.isEmpty(title) && StringUtils.isNotEmpty(content)) {
            if (StringUtils.isEmpty(video)) {
                //没有视频
                return TYPE_WORDS_IMG;
            } else if (imgs != null && imgs.length() != 0) {
                return TYPE_WORDS_IMG;
            }
        }

        // Reached only when video is set, imgs is null or empty, and there is some title or
        // content. Example: title "A", empty content, a video and no images skip every block and
        // return TYPE_WORDS (4).
        return TYPE_WORDS;
    }


    /**
     * Backed by videoLength, which Gson fills from the "video_mins" key.
     */
    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    /**
     * 展示类型
     */
    public static int TYPE_TITLE_WORDS = 0;
    public static int TYPE_TITLE_WORDS_IMG = 1;
    public static int TYPE_WORDS_IMG = 2;
    public static int TYPE_IMG_OR_VIDEO = 3;
    public static int TYPE_WORDS = 4;
    public static int TYPE_TOP = 5;

    public static int TYPE_WORDS_AUDIO = 6;//语音的帖子
    public static final int TYPE_TAROT_NTOMYANSWER = 7;//非我回答的塔罗帖子
    public static final int Type_TAROT_MY_ANSWER = 8;//我已回答的塔罗帖子

    @SerializedName("video_mins")
    private int videoLength;


    private int status;//状态码。 -1：未上线 0：已发布 1：已删除
    private String statusStr;//状态文字提示

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The text is derived only from status, so it follows setStatus. 0 gives published, -1 gives
     * not online and 1 gives deleted. Any other code, such as 2, gives a prompt to upgrade the
     * client.
     */
    public String getStatusStr() {
        if (status == 0) {
            return "已发布";
        } else if (status == -1) {
            return "未上线";
        } else if (status == 1) {
            return "已删除";
        } else {
            return "未知状态，请升级客户端";
        }
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    /**
     * Integer like flag held apart from the boolean alreadyZan; nothing in this class keeps the
     * two in step.
     */
    private int is_like;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Integer vote flag held apart from the boolean isVote, with no syncing between them here.
     */
    private int is_vote;

    public int getIs_vote() {
        return is_vote;
    }

    public void setIs_vote(int is_vote) {
        this.is_vote = is_vote;
    }

    private int uid;

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * getDisplayType compares this against "NotMyAnswer" and "MyAnswer"; any other value, or null,
     * has no effect there.
     */
    private String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private int isStiky;//是否为置顶帖子

    public int getIsStiky() {
        return isStiky;
    }

    public void setIsStiky(int isStiky) {
        this.isStiky = isStiky;
    }


    private int collection;

    public int getCollection() {
        return collection;
    }

    public void setCollection(int collection) {
        this.collection = collection;
    }
}
