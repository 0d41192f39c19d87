package com.evlarix.Interlocution.api;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.entity.ProfessionEntity;
import com.evlarix.Interlocution.entity.RelationEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The older screens' question and profile calls: static, one HTTP request each, answered on the
 * main thread through an {@link ApiCallback}, like {@link ApiClient} (whose engine they use).
 */
@SuppressWarnings({"rawtypes"})
public class QuestionApi {

    /** The profile editor's whole profile, as a Person (ApiClient.getProfile). */
    public static void getUserInfo(ApiCallback callback) {
        ApiClient.getProfile(callback);
    }

    /** A user's forum profile (the signed-in user's when uid is empty) as a ProfileEntity. */
    public static void getProfile(String uid, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/profile" + (uid == null || uid.isEmpty() ? "" : "?uid=" + uid)).get(), FORUM_PROFILE, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.ProfileEntity> FORUM_PROFILE = new JSONParser<com.evlarix.Interlocution.entity.ProfileEntity>() {
        @Override
        public com.evlarix.Interlocution.entity.ProfileEntity parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            com.evlarix.Interlocution.entity.ProfileEntity e = new com.evlarix.Interlocution.entity.ProfileEntity();
            e.setNickName(o.optString("nickname"));
            e.setSet_audio(o.optInt("set_audio"));
            e.setSet_backgrounds(o.optInt("set_backgrounds"));
            JSONArray a = o.optJSONArray("backgrounds");
            if (a != null) {
                ArrayList<String> backgrounds = new ArrayList<>();
                for (int i = 0; i < a.length(); i++) backgrounds.add(a.optString(i));
                e.setBackgrounds(backgrounds);
            }
            return e;
        }
    };

    /** Saves the profile editor's whole profile; the answer is an ApiResult ("status", "notice"). */
    public static void updateUserInfo(android.content.Context context, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        ApiClient.sendEditorProfile(person, RESULT, callback);
    }

    /** The real-name certification state: "certify_state" 1 when certified, else 0. */
    public static void getCertifyState(ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "account/certify").get(), RESULT, callback);
    }

    /** The profession catalogue: categories, each with an icon and its profession names. */
    public static void getProfessions(ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/profession/list").get(), PROFESSIONS, callback);
    }

    private static final JSONParser<ProfessionResponse> PROFESSIONS = new JSONParser<ProfessionResponse>() {
        @Override
        public ProfessionResponse parse(String result) throws JSONException {
            JSONArray items = new JSONObject(result).optJSONArray("professions");
            ArrayList<ProfessionEntity> list = new ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                ProfessionEntity e = new ProfessionEntity();
                e.setName(o.optString("name"));
                e.setImage(o.optString("image"));
                JSONArray names = o.optJSONArray("datas");
                ArrayList<String> datas = new ArrayList<>();
                for (int j = 0; names != null && j < names.length(); j++) datas.add(names.optString(j));
                e.setDatas(datas);
                list.add(e);
            }
            ProfessionResponse response = new ProfessionResponse();
            response.setProfessions(list);
            return response;
        }
    };

    /** The relation groups a person can be put in, each with its candidate relations. */
    public static void getRelationGroups(ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "brapi/relation/groups").get(), RELATION_GROUPS, callback);
    }

    /**
     * Saves the relations of the person targetUuid in the profile store of token and uuid: each
     * entry is added, or removed when flagged deleted. The answer holds the person's relations now.
     */
    public static void addRelations(String token, String uuid, String targetUuid, ArrayList<RelationEntity> relations, ApiCallback callback) {
        JSONArray list = new JSONArray();
        JSONObject body = new JSONObject();
        try {
            for (RelationEntity r : relations) {
                list.put(new JSONObject().put("relation_name", r.getRelationName()).put("relation_label", r.getRelationLabel())
                        .put("group_name", r.getGroupName()).put("del", r.isDel() ? 1 : 0));
            }
            body.put("relation_uuid", targetUuid).put("relations", list);
        } catch (JSONException ignored) {
        }
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "brapi/relation").newBuilder()
                .addQueryParameter("token", token).addQueryParameter("uuid", uuid).build();
        ApiClient.send(new Request.Builder().url(url).post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    private static final JSONParser<ApiResult> RESULT = new JSONParser<ApiResult>() {
        @Override
        public ApiResult parse(String result) throws JSONException {
            return new ApiResult(new JSONObject(result));
        }
    };

    private static ArrayList<RelationGroup> relationGroups(JSONArray items) throws JSONException {
        ArrayList<RelationGroup> groups = new ArrayList<>();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            RelationGroup g = new RelationGroup();
            g.setGroupName(o.optString("group_name"));
            g.setRelationName(o.optString("relation_name"));
            g.setRelationLabel(o.optString("relation_label"));
            g.setChildren(relationGroups(o.optJSONArray("children")));
            groups.add(g);
        }
        return groups;
    }

    private static final JSONParser<RelationGroupResponse> RELATION_GROUPS = new JSONParser<RelationGroupResponse>() {
        @Override
        public RelationGroupResponse parse(String result) throws JSONException {
            RelationGroupResponse response = new RelationGroupResponse();
            response.setGroups(relationGroups(new JSONObject(result).optJSONArray("groups")));
            return response;
        }
    };

    // ---- question detail: the question, its answers, the diviners recommended under it ----

    /** The question postId: its text, images, price and what is left of it, and who asked it. */
    public static void getQuestionDetail(String postId, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/question/detail").newBuilder().addQueryParameter("post_id", postId).build();
        ApiClient.send(new Request.Builder().url(url).get(), QUESTION_DETAIL, callback);
    }

    /** One page of the answers of postId after the answer lastId (from the first with an empty one). */
    public static void getAnswers(String r, String postId, String commentId, String lastId, String limit, String order, ApiCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/question/answers").newBuilder()
                .addQueryParameter("post_id", postId).addQueryParameter("limit", limit).addQueryParameter("r", r);
        if (lastId != null && !lastId.isEmpty()) url.addQueryParameter("last_id", lastId);
        if (commentId != null && !commentId.isEmpty()) url.addQueryParameter("comment_id", commentId);
        if (order != null && !order.isEmpty()) url.addQueryParameter("order", order);
        ApiClient.send(new Request.Builder().url(url.build()).get(), ANSWERS, callback);
    }

    /** The diviners recommended for the question postId (scene "post_info"), one page. */
    public static void getRecommendUsers(String r, String scene, String postId, int page, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/question/recommend").newBuilder().addQueryParameter("r", r)
                .addQueryParameter("scene", scene).addQueryParameter("post_id", postId).addQueryParameter("page", String.valueOf(page)).build();
        ApiClient.send(new Request.Builder().url(url).get(), RECOMMEND, callback);
    }

    /** One page of the live rooms of the filter ("all" for every room). */
    public static void getLiveList(String r, String filter, int page, int limit, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/live/list").newBuilder().addQueryParameter("r", r).addQueryParameter("filter", filter)
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("limit", String.valueOf(limit)).build();
        ApiClient.send(new Request.Builder().url(url).get(), new com.evlarix.Interlocution.api.parser.LiveListParser(), callback);
    }

    /** Follows the diviner uid: the answer's "status" is "0" on success, else "message" says why. */
    public static void follow(String r, String uid, ApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("uid", uid).put("r", r);
        } catch (JSONException ignored) {
        }
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "ask/question/recommend/follow")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.QuestionDetailResp> QUESTION_DETAIL = new JSONParser<com.evlarix.Interlocution.entity.QuestionDetailResp>() {
        @Override
        public com.evlarix.Interlocution.entity.QuestionDetailResp parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            com.evlarix.Interlocution.entity.QuestionDetailResp d = new com.evlarix.Interlocution.entity.QuestionDetailResp();
            d.setPostId(o.optString("post_id"));
            d.setUid(o.optString("uid"));
            d.setContent(o.optString("content"));
            d.setCreatedAtHm(o.optString("created_at_hm"));
            d.setAskAlias(o.optString("ask_alias"));
            d.setFrom(o.optString("from"));
            d.setIcon(o.optString("icon"));
            d.setPrice(o.optInt("price"));
            d.setBalance(o.optInt("balance"));
            d.setOperator(o.optInt("is_operator") == 1);
            d.setShowRecommend(o.optInt("show_recommend") == 1);
            ArrayList<QiniuUploadResp> images = new ArrayList<>();
            JSONArray list = o.optJSONArray("images");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject img = list.getJSONObject(i);
                QiniuUploadResp image = new QiniuUploadResp();
                image.setUrl(img.optString("url"));
                image.setWidth(img.optInt("width"));
                image.setHeight(img.optInt("height"));
                images.add(image);
            }
            d.setImages(images);
            return d;
        }
    };

    static com.evlarix.Interlocution.entity.OwnerEntity owner(JSONObject o) {
        com.evlarix.Interlocution.entity.OwnerEntity owner = new com.evlarix.Interlocution.entity.OwnerEntity();
        if (o == null) return owner;
        owner.setId(o.optString("id"));
        owner.setNickName(o.optString("nickname"));
        owner.setAvatar(o.optString("avatar"));
        owner.setGender(o.optInt("gender"));
        owner.setIsFllow(o.optInt("is_follow"));
        owner.setIsAnonymous(o.optInt("is_anonymous"));
        return owner;
    }

    /** An answer or comment as served: its text, price, rating, owner and voice clip. */
    public static com.evlarix.Interlocution.entity.PostCommentEntity comment(JSONObject c) {
        com.evlarix.Interlocution.entity.PostCommentEntity e = new com.evlarix.Interlocution.entity.PostCommentEntity();
        e.setCommentId(c.optString("comment_id"));
        e.setUid(c.optString("uid"));
        e.setContent(c.optString("content"));
        e.setPrice(c.optInt("price"));
        e.setCntLike(c.optInt("cnt_like"));
        e.setStar(c.optInt("star"));
        e.setEvaluate(c.optString("evaluate"));
        e.setOwnerEntity(owner(c.optJSONObject("owner")));
        JSONObject audio = c.optJSONObject("audio");
        if (audio != null) {
            // a voice answer: its URL is empty until the viewer may hear it (is_charge 1: paying to listen)
            com.evlarix.Interlocution.entity.CommentAudioEntity a = new com.evlarix.Interlocution.entity.CommentAudioEntity();
            a.setCommentId(e.getCommentId());
            a.setResourceType(audio.optInt("resource_type"));
            a.setAudioUrl(audio.optString("url"));
            a.setAudioMins(audio.optInt("duration"));
            a.setCharge(audio.optInt("is_charge") == 1);
            a.setPay(audio.optInt("is_pay") == 1);
            a.setListen(audio.optInt("is_listen") == 1);
            e.setAudioEntity(a);
        }
        return e;
    }

    private static final JSONParser<AnswerList> ANSWERS = new JSONParser<AnswerList>() {
        @Override
        public AnswerList parse(String result) throws JSONException {
            JSONArray items = new JSONObject(result).optJSONArray("comments");
            AnswerList list = new AnswerList();
            for (int i = 0; items != null && i < items.length(); i++) list.getComments().add(comment(items.getJSONObject(i)));
            return list;
        }
    };

    private static final JSONParser<RecommendList> RECOMMEND = new JSONParser<RecommendList>() {
        @Override
        public RecommendList parse(String result) throws JSONException {
            JSONArray items = new JSONObject(result).optJSONArray("users");
            RecommendList list = new RecommendList();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                RecommendUser u = new RecommendUser();
                u.setUid(o.optInt("uid"));
                u.setName(o.optString("name"));
                u.setAvatar(o.optString("avatar"));
                u.setGoodCount(o.optInt("good_count"));
                u.setEvaluateCount(o.optInt("evaluate_count"));
                u.setFollowStatus(o.optInt("follow_status"));
                JSONObject chat = o.optJSONObject("chat_action"), voice = o.optJSONObject("voice_action");
                if (chat != null) u.setChatAction(new RecommendUser.Action(chat.optString("title"), chat.optString("url")));
                if (voice != null) u.setVoiceAction(new RecommendUser.Action(voice.optString("title"), voice.optString("url")));
                JSONArray chatters = o.optJSONArray("chat_users");
                for (int j = 0; chatters != null && j < chatters.length(); j++) {
                    u.getChatUsers().add(new ChatUser(chatters.getJSONObject(j).optString("name"), chatters.getJSONObject(j).optString("avatar")));
                }
                list.getUsers().add(u);
            }
            return list;
        }
    };

    // ---- comments under a forum post ----

    /** The post postId: its text and its comments ("comments": comment_id, floor_idx, content, owner, reply_cnt). */
    public static void getPostDetail(String postId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/posts/" + postId).get(), RESULT, callback);
    }

    /** The comment commentId of the post postId with its replies (offset, limit of them). */
    public static void getCommentDetail(String postId, String commentId, int offset, int limit, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "forum/posts/" + postId + "/comments/" + commentId).newBuilder()
                .addQueryParameter("offset", String.valueOf(offset)).addQueryParameter("limit", String.valueOf(limit)).build();
        ApiClient.send(new Request.Builder().url(url).get(), COMMENT_DETAIL, callback);
    }

    /** Likes the comment commentId of postId: "status" "0" when done. */
    public static void submitLike(String postId, String commentId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/posts/" + postId + "/comments/" + commentId + "/like")
                .post(RequestBody.create("{}", MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    /** Takes back the like of the comment commentId of postId: "status" "0" when done. */
    public static void cancelLike(String postId, String commentId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/posts/" + postId + "/comments/" + commentId + "/like").delete(), RESULT, callback);
    }

    /** The audio of the comment commentId ("date": resource_url, resource_type); 429 with order_id and price when unpaid. */
    public static void getAudioResource(String commentId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/comments/" + commentId + "/audio").get(), RESULT, callback);
    }

    /** Reports the comment commentId. */
    public static void submitReport(String commentId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/comments/" + commentId + "/report")
                .post(RequestBody.create("{}", MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    /** Sends content under the post postId: type 1 replies to the comment or reply commentId, else it is a new comment. */
    public static void sendComment(String postId, String commentId, int type, String content, ApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("type", type).put("comment_id", commentId == null ? "" : commentId).put("content", content);
        } catch (JSONException ignored) {
        }
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/posts/" + postId + "/comments")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.PostCommentEntity> COMMENT_DETAIL = new JSONParser<com.evlarix.Interlocution.entity.PostCommentEntity>() {
        @Override
        public com.evlarix.Interlocution.entity.PostCommentEntity parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            com.evlarix.Interlocution.entity.PostCommentEntity e = comment(o);
            e.setFloorIdx(o.optInt("floor_idx"));
            e.setCreatedAtHm(o.optString("created_at_hm"));
            e.setIsLike(o.optInt("is_like"));
            e.setIsPostOwner(o.optInt("is_post_owner"));
            JSONArray replies = o.optJSONArray("replies");
            for (int i = 0; replies != null && i < replies.length(); i++) {
                JSONObject r = replies.getJSONObject(i);
                com.evlarix.Interlocution.entity.CommentReplyEntity reply = new com.evlarix.Interlocution.entity.CommentReplyEntity();
                reply.setId(r.optString("id"));
                reply.setContent(r.optString("content"));
                reply.setOwner(owner(r.optJSONObject("owner")));
                if (r.optJSONObject("reply") != null) reply.setReply(owner(r.optJSONObject("reply")));
                e.getReplies().add(reply);
            }
            return e;
        }
    };

    // ---- question pay sheet: its prices, its pay ways, the order it pays ----

    /** The reward prices of a question of this type ("tarot", "astro", ...), the senior tiles and the copy text. */
    public static void getPayPriceList(String type, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/pay/prices").newBuilder().addQueryParameter("type", type == null ? "" : type).build();
        ApiClient.send(new Request.Builder().url(url).get(), PAY_PRICES, callback);
    }

    private static final JSONParser<PayListResp> PAY_PRICES = new JSONParser<PayListResp>() {
        @Override
        public PayListResp parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            PayListResp resp = new PayListResp();
            resp.setCopyText(o.optString("copy_text"));
            payEntities(o.optJSONArray("prices"), resp.getPriceList());
            payEntities(o.optJSONArray("senior"), resp.getSeniorList());
            return resp;
        }
    };

    static void payEntities(JSONArray items, ArrayList<com.evlarix.Interlocution.entity.InterlocutionPayEntity> out) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            com.evlarix.Interlocution.entity.InterlocutionPayEntity e = new com.evlarix.Interlocution.entity.InterlocutionPayEntity();
            e.setId(o.optInt("id"));
            e.setPrice(o.optDouble("price", 0));
            e.setCouponId(o.optString("coupon_id"));
            e.setAnswerNumber(o.optInt("answer_number"));
            e.setRecomm(o.optInt("recomm") == 1);
            e.setExplain(o.optString("explain"));
            e.setCheck(o.optInt("check") == 1);
            out.add(e);
        }
    }

    /** The pay ways of the sheet of this type ("ask", "gift", "wallet"): items [{payType, name, icon, amount}]. */
    public static void getPayMethods(String type, String r, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/pay/methods").newBuilder().addQueryParameter("type", type)
                .addQueryParameter("r", r == null ? "" : r).build();
        ApiClient.send(new Request.Builder().url(url).get(), PAY_METHODS, callback);
    }

    private static final JSONParser<ApiResult> PAY_METHODS = new JSONParser<ApiResult>() {
        @Override
        public ApiResult parse(String result) throws JSONException {
            return new ApiResult(new JSONObject(result));
        }
    };

    /** The order orderId: its status (above 4 once paid), price and price text. */
    public static void getOrderInfo(String orderId, int type, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/order/info").newBuilder().addQueryParameter("order_id", orderId)
                .addQueryParameter("type", String.valueOf(type)).build();
        ApiClient.send(new Request.Builder().url(url).get(), ORDER_INFO, callback);
    }

    private static final JSONParser<PayInfoResp> ORDER_INFO = new JSONParser<PayInfoResp>() {
        @Override
        public PayInfoResp parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            PayInfoResp resp = new PayInfoResp();
            resp.setStatus(o.optInt("status"));
            resp.setPrice(o.optDouble("price", 0));
            resp.setPriceText(o.optString("price_text"));
            return resp;
        }
    };

    // ---- the older chat screen: the partner's card, message quota, diviners to chat with, reports ----

    /** The tarot helper's service of this type, as it comes. */
    public static void getTarotHelper(int type, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/tarot/helper").newBuilder().addQueryParameter("type", String.valueOf(type)).build();
        ApiClient.send(new Request.Builder().url(url).get(), RESULT, callback);
    }

    /** Up to limit diviners to chat with (recommends_for_msg), each call the next ones. */
    public static void getAccompanyList(int limit, int isFollow, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "ask/chat/recommends_for_msg").newBuilder().addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("is_follow", String.valueOf(isFollow)).build();
        ApiClient.send(new Request.Builder().url(url).get(), ACCOMPANY_LIST, callback);
    }

    private static final JSONParser<AccompanyListResult> ACCOMPANY_LIST = new JSONParser<AccompanyListResult>() {
        @Override
        public AccompanyListResult parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            AccompanyListResult list = new AccompanyListResult(o);
            JSONArray items = o.optJSONArray("list");
            for (int i = 0; items != null && i < items.length(); i++) {
                list.getList().add(new com.google.gson.Gson().fromJson(items.getJSONObject(i).toString(), com.evlarix.Interlocution.entity.AccompanyChatEntity.class));
            }
            return list;
        }
    };

    /** Ends the consultation of the order orderId: "status" "0" when it ended. */
    public static void finishOrder(String orderId, ApiCallback callback) {
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "divination/order/" + orderId + "/finish")
                .post(RequestBody.create("{}", MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    /** The chat partner of the IM account (and the order between the two, when orderId is given). */
    public static void getChatInfo(String account, String orderId, ApiCallback callback) {
        HttpUrl.Builder url = HttpUrl.get(ApiClient.getBaseUrl() + "qiyi/forum/netease/user").newBuilder().addQueryParameter("accid", account);
        if (orderId != null && !orderId.isEmpty()) url.addQueryParameter("order_id", orderId);
        ApiClient.send(new Request.Builder().url(url.build()).get(), CHAT_INFO, callback);
    }

    private static com.evlarix.Interlocution.entity.DivinationEntity divination(JSONObject o) {
        if (o == null) return null;
        com.evlarix.Interlocution.entity.DivinationEntity d = new com.evlarix.Interlocution.entity.DivinationEntity();
        d.setStatus(o.optInt("status"));
        d.setOrderId(o.optString("order_id"));
        d.setMsg(o.optString("msg"));
        d.setSerName(o.optString("ser_name"));
        d.setEndTime(o.optLong("end_time"));
        return d;
    }

    private static final JSONParser<ChatInfo> CHAT_INFO = new JSONParser<ChatInfo>() {
        @Override
        public ChatInfo parse(String result) throws JSONException {
            JSONObject user = new JSONObject(result).getJSONObject("user");
            ChatInfo info = new ChatInfo();
            info.setUid(user.optInt("id"));
            info.setNickname(user.optString("nickname"));
            info.setAvatar(user.optString("avatar"));
            info.setLiveStatus(user.optInt("live_status"));
            info.setDivination(divination(user.optJSONObject("divination")));
            info.setMasterDivination(divination(user.optJSONObject("master_divination")));
            JSONObject call = user.optJSONObject("call_info");
            if (call != null) {
                ChatInfo.CallInfo c = new ChatInfo.CallInfo();
                c.setPrice(call.optInt("price"));
                c.setOpenChat(call.optInt("open_chat") == 1);
                JSONArray tags = call.optJSONArray("tags");
                for (int i = 0; tags != null && i < tags.length(); i++) c.getTags().add(tags.optString(i));
                info.setCallInfo(c);
            }
            return info;
        }
    };

    /** Today's private-message quota with the diviner uid: "number" left, "follow_number", "no_follow_number", "is_follow". */
    public static void getChatLimit(String uid, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "forum/chat/number").newBuilder().addQueryParameter("expert_uid", uid).build();
        ApiClient.send(new Request.Builder().url(url).get(), RESULT, callback);
    }

    /** Reports the user uid with this text: "message" says how it went. */
    public static void report(String uid, String message, ApiCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("content", message);
        } catch (JSONException ignored) {
        }
        ApiClient.send(new Request.Builder().url(ApiClient.getBaseUrl() + "forum/abuse/user/" + uid)
                .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))), RESULT, callback);
    }

    /** The IM account ("accid") of the user uid. */
    public static void getAccid(String uid, ApiCallback callback) {
        HttpUrl url = HttpUrl.get(ApiClient.getBaseUrl() + "qiyi/forum/netease/accid").newBuilder().addQueryParameter("uid", uid).build();
        ApiClient.send(new Request.Builder().url(url).get(), RESULT, callback);
    }
}
