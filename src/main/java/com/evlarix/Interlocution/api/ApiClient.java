package com.evlarix.Interlocution.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlarix.Interlocution.api.parser.JSONParser;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.CryptoUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The older screens' API: static calls, each one HTTP request to the app's server, answered on
 * the main thread through an {@link ApiCallback}. Bodies that the protocol encrypts travel as
 * {"data": CryptoUtils.encrypt(json)}. A non-2xx answer reaches onException as an ApiException
 * whose code is the HTTP status and whose message is the server's "msg".
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ApiClient {

    /** Third-party account kinds; the ordinal is the sns_type the server gets. */
    public enum SnsType { none, weixin, qq, weibo, facebook, google }

    /** Why a code is sent; the ordinal is the "type" the server gets. */
    public enum CodeType { TYPE_REGISTER, TYPE_LOGIN, TYPE_FINDPASSWORD, TYPE_BINDPHONE, TYPE_CHANGEPHONE, TYPE_SMS_LOGIN }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile String baseUrl = "https://api.service.example/";
    private static volatile String token = "";

    /** The server's address; the start command and the tests point it at the replacement server. */
    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /** The account token sent as OI-AUTH; a login through this client sets it. */
    public static void setToken(String value) {
        token = value == null ? "" : value;
    }

    public static String getToken() {
        return token;
    }

    /** Forgets the signed-in session: requests go without a token until the next login. */
    public static void reset() {
        setToken("");
        lastLogin = null;
    }

    public static void resetSession() {
        reset();
    }

    private static volatile LoginResponse lastLogin;

    /** Stores the account of the last login through this client as the app's signed-in user. */
    public static void markLoggedIn() {
        LoginResponse login = lastLogin;
        if (login == null) return;
        com.evlarix.Interlocution.entity.UserAccountInfo info = new com.evlarix.Interlocution.entity.UserAccountInfo();
        info.setUid(Integer.parseInt(login.getUser().getUid()));
        info.setToken(login.getUser().getToken());
        info.setPhone(login.getUser().getPhone());
        info.setPhoneVerified(login.getUser().getPhone().isEmpty() ? 0 : 1);
        com.evlarix.Interlocution.utils.AppPrefs.saveUserAccountInfo(null, info);
        com.evlarix.Interlocution.net.RetrofitClient.Companion.initHeaders();
    }

    public static void onLoggedIn() {
        markLoggedIn();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // --- codes -----------------------------------------------------------------------------

    /** Sends an SMS code; the answer holds the "ticket" that the login sends back. */
    public static void requestSmsCode(String phone, String areaCode, int codeLength, String imgCode, String imgTicket, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "countryCode", areaCode);
        put(json, "type", 5);
        put(json, "code_length", codeLength);
        put(json, "authCode", imgCode == null ? "" : imgCode);
        put(json, "ticket", imgTicket == null ? "" : imgTicket);
        post("wsa/account/send_verify_code", encrypted(json), RESPONSE, callback);
    }

    /** Has the code read out by a voice call instead of an SMS. */
    public static void requestVoiceCode(String areaCode, String phone, int type, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "countryCode", areaCode);
        put(json, "type", type);
        post("account/send_voice_code", encrypted(json), RESPONSE, callback);
    }

    public static void sendSmsCode(String phone, CodeType type, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "type", type.ordinal());
        post("wsa/account/send_verify_code", encrypted(json), RESPONSE, callback);
    }

    public static void sendVerifyCode(String phone, CodeType type, ApiCallback callback) {
        sendSmsCode(phone, type, callback);
    }

    public static void sendVoiceCode(String phone, CodeType type, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "type", type.ordinal());
        post("account/send_voice_code", encrypted(json), RESPONSE, callback);
    }

    // --- login -----------------------------------------------------------------------------

    /** Logs in (registering on first use) with the phone and the code it was sent. */
    public static void codeLogin(String areaCode, String regionCode, String phone, String code, String ticket, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "countryCode", areaCode);
        put(json, "region", regionCode);
        put(json, "phone", phone);
        put(json, "code", code);
        put(json, "ticket", ticket == null ? "" : ticket);
        post("wsa/account/ease_login", encrypted(json), LOGIN, callback);
    }

    public static void loginByCode(String areaCode, String regionCode, String phone, String code, String ticket, ApiCallback callback) {
        codeLogin(areaCode, regionCode, phone, code, ticket, callback);
    }

    /** Signs in with a social account and a phone's code, binding them (force_connect "1" takes the phone from another account). */
    public static void bindPhone(com.evlarix.Interlocution.http.JsonRequestBody request, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "account/sns_verify_and_login").post(RequestBody.create(request.getJson(), JSON)), LOGIN, callback);
    }

    public static void snsLogin(com.evlarix.Interlocution.http.JsonRequestBody request, ApiCallback callback) {
        bindPhone(request, callback);
    }

    /** A picture code, asked for when codes are sent too often: "ticket", "img" (base64) and its "length". */
    public static void fetchImgCode(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "account/captcha").get(), RESPONSE, callback);
    }

    public static void requestImageCode(ApiCallback callback) {
        fetchImgCode(callback);
    }

    public static void verifyImgCode(String code, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "code", code);
        post("account/captcha/verify", json, RESPONSE, callback);
    }

    public static void verifyImageCode(String code, ApiCallback callback) {
        verifyImgCode(code, callback);
    }

    // --- password ----------------------------------------------------------------------------

    /** Sets a new password for the phone, proven by the code last sent to it. */
    public static void resetPassword(String password, String phone, String code, String ticket, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "code", code);
        put(json, "ticket", ticket == null ? "" : ticket);
        put(json, "password", password);
        post("account/reset_password", encrypted(json), RESPONSE, callback);
    }

    /**
     * Sets the password of the phone, proven by the code last sent to it (and its ticket); a new
     * phone becomes an account with the local profile. Answers the account's uid and token.
     */
    public static void setPassword(String phone, String code, String ticket, String password, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        post("account/set_password", encrypted(passwordJson(phone, code, ticket, password, person)), VERIFY, callback);
    }

    /** Checks the code sent to the phone and signs in with it; password is the one a new account gets. */
    public static void verifyCode(String phone, String code, String ticket, String password, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        post("account/verify_phone", encrypted(passwordJson(phone, code, ticket, password, person)), VERIFY, callback);
    }

    private static JSONObject passwordJson(String phone, String code, String ticket, String password, com.evlarix.Interlocution.entity.Person person) {
        JSONObject json = new JSONObject();
        put(json, "phone", phone);
        put(json, "code", code);
        put(json, "ticket", ticket == null ? "" : ticket);
        put(json, "password", password);
        if (person != null && person.getGender() >= 0) put(json, "gender", person.getGender());
        if (person != null && person.getYear() > 0) {
            put(json, "birth_y", person.getYear());
            put(json, "birth_m", person.getMonth());
            put(json, "birth_d", person.getDay());
        }
        return json;
    }

    /** Sends the local profile (name, gender, birthday) to the signed-in account. */
    public static void syncUserProfile(Context context, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        if (person == null) return;
        JSONObject json = new JSONObject();
        if (person.getName() != null) put(json, "name", person.getName());
        if (person.getGender() >= 0) put(json, "gender", person.getGender());
        if (person.getYear() > 0) {
            put(json, "birth_y", person.getYear());
            put(json, "birth_m", person.getMonth());
            put(json, "birth_d", person.getDay());
        }
        send(new Request.Builder().url(baseUrl + "brapi/me/update").put(RequestBody.create(json.toString(), JSON)), RESPONSE, callback);
    }

    /** Has a reset link mailed to the account's email. */
    public static void findPasswordByEmail(String email, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "email", email);
        post("account/find_password_by_email", json, RESPONSE, callback);
    }

    // --- profile editors (ForumEditorActivity, both copies) ------------------------------------

    /** The signed-in user's whole editable profile (forum/editor/profile) as a Person. */
    public static void getProfile(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/editor/profile").get(), EDITOR_PERSON, callback);
    }

    /** Saves the whole profile; answers "status" and the server's "notice" (may be empty). */
    public static void updateProfile(Context context, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        sendEditorProfile(person, RESPONSE, callback);
    }

    static void sendEditorProfile(com.evlarix.Interlocution.entity.Person p, JSONParser parser, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "nickname", p.getNickName());
        put(json, "name", p.getName());
        put(json, "gender", p.getGender());
        put(json, "avatar", p.getPhoto());
        put(json, "birth_y", p.getYear());
        put(json, "birth_m", p.getMonth());
        put(json, "birth_d", p.getDay());
        put(json, "birth_l", p.getIs_lunar());
        put(json, "signature", p.getSignature());
        put(json, "profession", p.getProfession());
        put(json, "emotion", p.getEmotion());
        put(json, "address", p.getAddress());
        put(json, "hometown", cityJson(p.getHometown()));
        put(json, "now_city", cityJson(p.getNowCity()));
        put(json, "labels", p.getLabels() == null ? null : new org.json.JSONArray(p.getLabels()));
        put(json, "audio_url", p.getAudioUrl());
        put(json, "backgrounds", p.getBackgrounds() == null ? null : new org.json.JSONArray(p.getBackgrounds()));
        send(new Request.Builder().url(baseUrl + "forum/editor/profile").put(RequestBody.create(json.toString(), JSON)), parser, callback);
    }

    private static JSONObject cityJson(com.evlarix.Interlocution.entity.City city) {
        if (city == null) return null;
        JSONObject o = new JSONObject();
        put(o, "name", city.getName());
        put(o, "city_name", city.getCityName());
        return o;
    }

    private static com.evlarix.Interlocution.entity.City city(JSONObject o) {
        if (o == null) return null;
        com.evlarix.Interlocution.entity.City c = new com.evlarix.Interlocution.entity.City();
        c.setName(o.optString("name"));
        c.setCityName(o.optString("city_name"));
        return c;
    }

    static final JSONParser<com.evlarix.Interlocution.entity.Person> EDITOR_PERSON = new JSONParser<com.evlarix.Interlocution.entity.Person>() {
        @Override
        public com.evlarix.Interlocution.entity.Person parse(String result) throws JSONException {
            JSONObject o = decrypted(result);
            com.evlarix.Interlocution.entity.Person p = new com.evlarix.Interlocution.entity.Person();
            p.setNickName(o.optString("nickname"));
            p.setName(o.optString("name"));
            p.setGender(o.optInt("gender", -1));
            p.setPhoto(o.optString("avatar"));
            p.setYear(o.optInt("birth_y"));
            p.setMonth(o.optInt("birth_m"));
            p.setDay(o.optInt("birth_d"));
            p.setIsLunar(o.optInt("birth_l"));
            p.setSignature(o.optString("signature"));
            p.setProfession(o.optString("profession"));
            p.setEmotion(o.optString("emotion"));
            p.setAddress(o.optString("address"));
            p.setHometown(city(o.optJSONObject("hometown")));
            p.setNowCity(city(o.optJSONObject("now_city")));
            java.util.ArrayList<String> labels = new java.util.ArrayList<>();
            org.json.JSONArray a = o.optJSONArray("labels");
            for (int i = 0; a != null && i < a.length(); i++) labels.add(a.optString(i));
            p.setLabels(labels);
            p.setAudioUrl(o.optString("audio_url"));
            java.util.ArrayList<String> backgrounds = new java.util.ArrayList<>();
            a = o.optJSONArray("backgrounds");
            for (int i = 0; a != null && i < a.length(); i++) backgrounds.add(a.optString(i));
            p.setBackgrounds(backgrounds);
            p.setCanAudio(o.optInt("set_audio"));
            p.setCanBackgrounds(o.optInt("set_backgrounds"));
            return p;
        }
    };

    // --- profile ---------------------------------------------------------------------------

    public static void updateName(String name, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "nickname", name);
        send(new Request.Builder().url(baseUrl + "forum/profile/nickname").put(RequestBody.create(json.toString(), JSON)), RESPONSE, callback);
    }

    public static void submitName(String name, ApiCallback callback) {
        updateName(name, callback);
    }

    // --- feedback --------------------------------------------------------------------------

    /** One page of this device's feedback thread: newer than pid, or older than nid, or the latest when both are 0. */
    public static void getFeedbacks(int pid, int nid, ApiCallback callback) {
        String udid = com.evlarix.Interlocution.utils.AppInfo.getUdid(com.evlarix.Interlocution.activity.MyApplication.getInstance());
        send(new Request.Builder().url(baseUrl + "feedback/" + udid + "?since_id=" + pid + "&max_id=" + nid).get(), FEEDBACKS, callback);
    }

    /** Sends one feedback message, text or (isText false) the URL of an uploaded image; answers the stored message. */
    public static void sendFeedback(String content, boolean isText, ApiCallback callback) {
        Context context = com.evlarix.Interlocution.activity.MyApplication.getInstance();
        JSONObject json = new JSONObject();
        put(json, "model", android.os.Build.MODEL);
        put(json, "sys_version", android.os.Build.VERSION.RELEASE);
        put(json, "app_version", com.evlarix.Interlocution.utils.AppInfo.getVersionName(context));
        put(json, "channel", com.evlarix.Interlocution.utils.AppInfo.getChannelId(context));
        put(json, "userid", com.evlarix.Interlocution.utils.PrefsManager.getUid2());
        put(json, "is_root", 0);
        put(json, "type", isText ? "text" : "img");
        put(json, "content", content);
        post("feedback/" + com.evlarix.Interlocution.utils.AppInfo.getUdid(context), json, FEEDBACK, callback);
    }

    private static final JSONParser<FeedbackList> FEEDBACKS = new JSONParser<FeedbackList>() {
        @Override
        public FeedbackList parse(String result) throws JSONException {
            return new com.evlarix.Interlocution.api.parser.FeedbackParser().parseFeedback(result);
        }
    };

    private static final JSONParser<com.evlarix.Interlocution.entity.FeedbackMsg> FEEDBACK = new com.evlarix.Interlocution.api.parser.FeedbackMsgParser();

    /** Whether the nickname may be used, before it is saved with updateName. */
    public static void checkName(String name, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "nickname", name);
        post("forum/profile/nickname/check", json, RESPONSE, callback);
    }

    /** A page of the recommended apps (the older app-recommend screen); the token is the signed-in user's, sent in the header. */
    public static void getRecommendApps(String token, int page, int pageSize, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "app/recommend?page=" + page + "&limit=" + pageSize).get(), RECOMMEND_APPS, callback);
    }

    private static final JSONParser<AppListResponse> RECOMMEND_APPS = new JSONParser<AppListResponse>() {
        @Override
        public AppListResponse parse(String result) throws JSONException {
            return AppListResponse.parse(result);
        }
    };

    // ---- the older web screens' JS bridge (top-level BaseJSActivity / JavaScriptToolsActivity) ----

    /** The client itself: every call is static; kept for the callers that name it first. */
    public static ApiClient getInstance() {
        return INSTANCE;
    }

    private static final ApiClient INSTANCE = new ApiClient();

    /** The bridge actions that a page's key may call on its host (AuthInfo). */
    public static void getAuthInfo(String key, String host, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "web/auth").newBuilder()
                .addQueryParameter("key", key).addQueryParameter("host", host).build();
        send(new Request.Builder().url(url).get(), new com.evlarix.Interlocution.api.parser.AuthInfoParser(), callback);
    }

    /** Signs in again with the token a page handed over (already this client's OI-AUTH) for the uid. */
    public static void login(String uid, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "web/token_login").newBuilder().addQueryParameter("uid", uid).build();
        send(new Request.Builder().url(url).get(), LOGIN, callback);
    }

    /** Sends the stored notice switches (promotion, strategy) to the server. */
    public static void updateNoticeSwitch(ApiCallback callback) {
        android.content.Context context = com.evlarix.Interlocution.activity.MyApplication.getInstance();
        JSONObject json = new JSONObject();
        put(json, "promotion", com.evlarix.Interlocution.utils.PrefUtils.isPromotionNoticeOn(context) ? 1 : 0);
        put(json, "strategy", com.evlarix.Interlocution.utils.PrefUtils.isStrategyNoticeOn(context) ? 1 : 0);
        post("web/notice_switch", json, RESPONSE, callback);
    }

    // ---- the "me" tab (fragment.CenterFragment) ----

    /** Today's fortune of a birth date (lunar 1 when the date is lunar). */
    public static void getTodayFortune(int year, int month, int day, int lunar, int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "fortune/today?year=" + year + "&month=" + month + "&day=" + day
                + "&lunar=" + lunar + "&type=" + type).get(), new JSONParser<FortuneScore>() {
            @Override
            public FortuneScore parse(String result) throws JSONException {
                return FortuneScore.parse(new JSONObject(result));
            }
        }, callback);
    }

    /** A page of the user's coupons not used yet (type "" is every kind): ask/coupons' items as a CouponList. */
    public static void getCouponList(int page, int limit, int status, String type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/coupons?page=" + page + "&limit=" + limit + "&type=" + android.net.Uri.encode(type)).get(),
                new JSONParser<com.evlarix.Interlocution.api.model.CouponList>() {
                    @Override
                    public com.evlarix.Interlocution.api.model.CouponList parse(String result) throws JSONException {
                        com.evlarix.Interlocution.api.model.CouponList list = new com.evlarix.Interlocution.api.model.CouponList();
                        org.json.JSONArray items = new JSONObject(result).optJSONArray("items");
                        for (int i = 0; items != null && i < items.length(); i++) {
                            list.getCoupons().add(new com.evlarix.Interlocution.entity.Coupon(items.getJSONObject(i).optString("id")));
                        }
                        return list;
                    }
                }, callback);
    }

    /** The head of the user uid's page: name, avatar, label, sign and whether the signed-in user follows them (r is the source tag). */
    public static void getUserInfo(String uid, String r, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "web/center?uid=" + android.net.Uri.encode(String.valueOf(uid)) + "&r=" + android.net.Uri.encode(r)).get(),
                new JSONParser<com.evlarix.Interlocution.entity.UserInfo>() {
                    @Override
                    public com.evlarix.Interlocution.entity.UserInfo parse(String result) throws JSONException {
                        JSONObject o = new JSONObject(result);
                        com.evlarix.Interlocution.entity.UserInfo info = new com.evlarix.Interlocution.entity.UserInfo();
                        info.setName(o.optString("nickname"));
                        info.setNickname(o.optString("nickname"));
                        info.setAvatar(o.optString("avatar"));
                        info.setLabel(o.optString("label"));
                        info.setConstellation(o.optString("constellation"));
                        info.setFollowed(o.optInt("is_follow") == 1);
                        return info;
                    }
                }, callback);
    }

    /** Whether the user has drawn today's tarot card: "status" "1" drawn, "0" not yet. */
    public static void getTarotStatus(String uid, String token, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/sign").get(), RESPONSE, callback);
    }

    /** One page of the people the user follows (r is the source tag). */
    public static void getFollowList(String r, String uid, int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/followings?page=" + page + "&limit=" + limit
                + (TextUtils.isEmpty(uid) ? "" : "&uid=" + uid)).get(), new JSONParser<FollowListResponse>() {
            @Override
            public FollowListResponse parse(String result) throws JSONException {
                FollowListResponse response = new FollowListResponse();
                org.json.JSONArray users = new JSONObject(result).optJSONArray("users");
                for (int i = 0; users != null && i < users.length(); i++) {
                    response.getList().add(new com.google.gson.Gson().fromJson(users.getJSONObject(i).toString(), com.evlarix.Interlocution.entity.FollowItem.class));
                }
                return response;
            }
        }, callback);
    }

    // ---- the older question screen (top-level QuestionDetailActivity): the same calls as QuestionApi's, in its types ----

    /** The question postId. */
    public static void getQuestionDetail(String postId, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/question/detail").newBuilder().addQueryParameter("post_id", postId).build();
        send(new Request.Builder().url(url).get(), new JSONParser<com.evlarix.Interlocution.entity.QuestionDetail>() {
            @Override
            public com.evlarix.Interlocution.entity.QuestionDetail parse(String result) throws JSONException {
                JSONObject o = new JSONObject(result);
                com.evlarix.Interlocution.entity.QuestionDetail d = new com.evlarix.Interlocution.entity.QuestionDetail();
                d.setPostId(o.optString("post_id"));
                d.setUid(o.optString("uid"));
                d.setContent(o.optString("content"));
                d.setAvatar(o.optString("icon"));
                d.setFrom(o.optString("from"));
                d.setType(o.optString("type"));
                d.setHint(o.optString("hint"));
                d.setPrice(o.optInt("price"));
                d.setRemainPrice(o.optInt("balance"));
                d.setAnswerCount(o.optInt("answer_count"));
                d.setShowRecommend(o.optInt("show_recommend") == 1);
                org.json.JSONArray list = o.optJSONArray("images");
                for (int i = 0; list != null && i < list.length(); i++) {
                    QiniuUploadResp image = new QiniuUploadResp();
                    image.setUrl(list.getJSONObject(i).optString("url"));
                    image.setWidth(list.getJSONObject(i).optInt("width"));
                    image.setHeight(list.getJSONObject(i).optInt("height"));
                    d.getImages().add(image);
                }
                if (o.optJSONObject("astro_detail") != null) {
                    d.setAstroDetail(new com.google.gson.Gson().fromJson(o.optJSONObject("astro_detail").toString(), com.evlarix.Interlocution.astro.entity.AstroDetailEntity.class));
                }
                return d;
            }
        }, callback);
    }

    /** One page of the answers of postId after the answer lastId. */
    public static void getAnswerList(String r, String postId, String commentId, String lastId, String limit, String order, ApiCallback callback) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(baseUrl + "ask/question/answers").newBuilder()
                .addQueryParameter("post_id", postId).addQueryParameter("limit", limit).addQueryParameter("r", r);
        if (lastId != null && !lastId.isEmpty()) url.addQueryParameter("last_id", lastId);
        if (commentId != null && !commentId.isEmpty()) url.addQueryParameter("comment_id", commentId);
        if (order != null && !order.isEmpty()) url.addQueryParameter("order", order);
        send(new Request.Builder().url(url.build()).get(), new JSONParser<AnswerListResp>() {
            @Override
            public AnswerListResp parse(String result) throws JSONException {
                org.json.JSONArray items = new JSONObject(result).optJSONArray("comments");
                AnswerListResp list = new AnswerListResp();
                for (int i = 0; items != null && i < items.length(); i++) list.getItems().add(QuestionApi.comment(items.getJSONObject(i)));
                return list;
            }
        }, callback);
    }

    /** A single chart (astro_type 1, 3 or 5) of the data. */
    public static void getAstroChart(com.evlarix.Interlocution.astro.entity.AstroRequestData data, String r, ApiCallback callback) {
        post("astro/chart?r=" + android.net.Uri.encode(String.valueOf(r)), astroJson(data), ASTRO_CHART, callback);
    }

    /** A chart of two people (synastry and the like) of the data. */
    public static void getDoubleAstroChart(com.evlarix.Interlocution.astro.entity.AstroRequestData data, String r, boolean detail, ApiCallback callback) {
        post("astro/chart/double?r=" + android.net.Uri.encode(String.valueOf(r)) + "&detail=" + (detail ? 1 : 0), astroJson(data), ASTRO_CHART, callback);
    }

    private static JSONObject astroJson(com.evlarix.Interlocution.astro.entity.AstroRequestData data) {
        try {
            return new JSONObject(new com.google.gson.Gson().toJson(data));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static final JSONParser<com.evlarix.Interlocution.astro.net.AstroDetailResponse> ASTRO_CHART = new JSONParser<com.evlarix.Interlocution.astro.net.AstroDetailResponse>() {
        @Override
        public com.evlarix.Interlocution.astro.net.AstroDetailResponse parse(String result) throws JSONException {
            com.evlarix.Interlocution.astro.net.AstroDetailResponse chart = new com.evlarix.Interlocution.astro.net.AstroDetailResponse();
            JSONObject astro = new JSONObject(result).optJSONObject("astro");
            if (astro != null) chart.setAstro(new com.google.gson.Gson().fromJson(astro.toString(), com.evlarix.Interlocution.astro.entity.AstroEntity.class));
            return chart;
        }
    };

    /** The signed-in user's forum info (its role), as the forum home reads it. */
    public static void getUserInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/info").get(), new JSONParser<UserInfoResponse>() {
            @Override
            public UserInfoResponse parse(String result) throws JSONException {
                UserInfoResponse info = new UserInfoResponse();
                info.setRole(new JSONObject(result).optString("role"));
                return info;
            }
        }, callback);
    }

    /** The tabs of the forum home. */
    public static void getForumTabs(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/tabs").get(), new JSONParser<ForumTabsResponse>() {
            @Override
            public ForumTabsResponse parse(String result) throws JSONException {
                ForumTabsResponse page = new ForumTabsResponse();
                org.json.JSONArray tabs = new JSONObject(result).optJSONArray("tabs");
                for (int i = 0; tabs != null && i < tabs.length(); i++) {
                    page.getTabs().add(new com.evlarix.Interlocution.entity.ForumTab(tabs.getJSONObject(i).optString("title"), tabs.getJSONObject(i).optString("type")));
                }
                return page;
            }
        }, callback);
    }

    /** The forum profile of the user uid; an empty uid is the signed-in user. */
    public static void getUserInfo(String uid, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/profile" + (TextUtils.isEmpty(uid) ? "" : "?uid=" + uid)).get(), USER_INFO, callback);
    }

    /** One page of the users that uid follows, as accompany rows (an AccompanyChatResp); r is the source tag. */
    public static void getAccompanyFollowList(String r, String uid, int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "accompany/follow?uid=" + uid + "&page=" + page + "&limit=" + limit + "&r=" + android.net.Uri.encode(String.valueOf(r))).get(),
                new com.evlarix.Interlocution.api.parser.AccompanyChatParser(), callback);
    }

    /** Saves a person's birth data and places (a chart's information); answers status 1 and its perfect_id. */
    public static void submitPerfectInformation(com.evlarix.Interlocution.astro.entity.InformationListEntity info, String r, ApiCallback callback) {
        post("astro/perfect", perfectJson(info, r), RESPONSE, callback);
    }

    /** A chart's information as the astro/perfect requests send it. */
    private static JSONObject perfectJson(com.evlarix.Interlocution.astro.entity.InformationListEntity info, String r) {
        JSONObject json = new JSONObject();
        put(json, "name", info.getName());
        put(json, "sex", info.getSex());
        put(json, "birthday", info.getBirthday());
        put(json, "city", info.getCity());
        put(json, "now_city", info.getNow_city());
        put(json, "lat", info.getLat());
        put(json, "lng", info.getLng());
        put(json, "now_lat", info.getNow_lat());
        put(json, "now_lng", info.getNow_lng());
        put(json, "time_zone", info.getTime_zone());
        put(json, "is_natal", info.is_natal());
        put(json, "r", r);
        return json;
    }

    /** Saves a chart's information from the chart-edit screen: a new one for perfect_id 0, else that one changed. */
    public static void saveAstrolate(com.evlarix.Interlocution.astro.entity.InformationListEntity info, String r, ApiCallback callback) {
        if (info.getPefect_id() == 0) {
            submitPerfectInformation(info, r, callback);
            return;
        }
        send(new Request.Builder().url(baseUrl + "astro/perfect/" + info.getPefect_id()).put(RequestBody.create(perfectJson(info, r).toString(), JSON)), RESPONSE, callback);
    }

    /** The coming festivals, soonest first (a FestivalListResp). */
    public static void getFestivals(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "festivals").get(), new com.evlarix.Interlocution.api.parser.FestivalListParser(), callback);
    }

    /** One page (limit) of the question list older than lastPostId ("" for the first), as a ForumInterlocutionResp; astro "1" for astrology. */
    public static void fetchQuestions(int limit, String lastPostId, String astro, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/question/list?limit=" + limit + "&last_post_id=" + android.net.Uri.encode(String.valueOf(lastPostId)) + "&astro=" + astro).get(),
                new com.evlarix.Interlocution.api.parser.ForumInterlocutionParser(), callback);
    }

    /** One page of the public question feed older than lastPostId ("" for the first), as a QuestionListResponse. */
    public static void getQuestionList(int limit, String lastPostId, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/question/list").newBuilder().addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("last_post_id", lastPostId).build();
        send(new Request.Builder().url(url).get(), new QuestionListResponse.Parser(), callback);
    }

    /** The feed's questions newer than firstPostId, as a QuestionListResponse. */
    public static void getNewQuestions(int limit, String firstPostId, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/question/new").newBuilder().addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("first_post_id", firstPostId).build();
        send(new Request.Builder().url(url).get(), new QuestionListResponse.Parser(), callback);
    }

    /** The caller's saved charts for the chart library (an AstroListResult), the own (natal) chart first. */
    public static void getAstroList(String r, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "astro/perfect?r=" + android.net.Uri.encode(String.valueOf(r))).get(), ASTRO_LIST, callback);
    }

    /** Makes the saved chart of that id the caller's own (natal) chart; answers status 1 or a msg. */
    public static void switchAstro(String id, String r, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "perfect_id", id);
        put(json, "r", r);
        post("astro/perfect/switch", json, RESPONSE, callback);
    }

    /** Deletes one of the caller's saved charts; answers status 1 or a msg. */
    public static void deleteAstro(String id, String r, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "astro/perfect/" + id + "?r=" + android.net.Uri.encode(String.valueOf(r))).delete(), RESPONSE, callback);
    }

    /** The reading of a chart for the birth data sent (an AstroResponse). */
    public static void postAstroData(com.evlarix.Interlocution.astro.entity.AstroRequestData data, ApiCallback callback) {
        try {
            post("astro/reading", new JSONObject(new com.google.gson.Gson().toJson(data)), gson(com.evlarix.Interlocution.astro.bean.AstroResponse.class), callback);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a new question circle of that kind ("xingpan", "xingpan_two"); answers {"data": {"id"}}. */
    public static void createCircle(String api, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "api", api);
        post("forum/circle", json, RESPONSE, callback);
    }

    /** One page of a diviner's (uid) accompany rows: type 0 the consultations served, 1 their reviews (an ItemsResponse of AccompanyItem). */
    public static void getAccompanyList(String uid, int page, int limit, int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "accompany/list?uid=" + android.net.Uri.encode(String.valueOf(uid)) + "&page=" + page + "&limit=" + limit + "&type=" + type).get(),
                items(com.evlarix.Interlocution.entity.AccompanyItem.class), callback);
    }

    /** One page of the reviews of a diviner's (uid) consultations (an ItemsResponse of ChatMark.Item). */
    public static void getAccompanyMarkList(String uid, int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "accompany/list?uid=" + android.net.Uri.encode(String.valueOf(uid)) + "&page=" + page + "&limit=" + limit + "&type=1").get(),
                items(com.evlarix.Interlocution.entity.ChatMark.Item.class), callback);
    }

    /** A divination method's page: its texts, images and the diviners who practise it (a DivineDetailResp). */
    public static void getDivineDetail(int id, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "divination/category/" + id).get(), new com.evlarix.Interlocution.api.parser.DivineDetailParser(), callback);
    }

    /** The new-year luck of a person of that name and birthday ("yyyy-MM-dd"), a NewYearLuckyDetail. */
    public static void getLuckyDetail(String name, String birthday, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "newyear/lucky?name=" + android.net.Uri.encode(String.valueOf(name)) + "&birthday=" + android.net.Uri.encode(String.valueOf(birthday))).get(),
                gson(NewYearLuckyDetail.class), callback);
    }

    /** The birthday menu: {"items": [{img, title, show_badge, id, uri, label_color}]} as a BirthMenuResponse. */
    public static void fetchBirthMenu(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "birth/menu").get(), BIRTH_MENU, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.BirthMenuResponse> BIRTH_MENU = new JSONParser<com.evlarix.Interlocution.entity.BirthMenuResponse>() {
        @Override
        public com.evlarix.Interlocution.entity.BirthMenuResponse parse(String result) throws JSONException {
            com.evlarix.Interlocution.entity.BirthMenuResponse menu = new com.evlarix.Interlocution.entity.BirthMenuResponse();
            org.json.JSONArray items = decrypted(result).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                menu.getItems().add(new com.evlarix.Interlocution.entity.BirthMenuItem(o.optString("img"), o.optString("title"),
                        o.optBoolean("show_badge"), o.optInt("id"), o.optString("uri"), o.optLong("label_color", -1)));
            }
            return menu;
        }
    };

    /** Whether the signed-in account has WeChat bound: {"status", "binding": 0|1}. */
    public static void checkWeixinBinding(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "weixin/binding").get(), RESPONSE, callback);
    }

    /** WeChat's access token and openid for an authorisation code (the invite screen's name for requestWeixinToken). */
    public static void getWeixinAccessToken(String code, ApiCallback callback) {
        requestWeixinToken(code, callback);
    }

    /** The signed-in user's link that friends open to fill in their birthday: {"url"}. */
    public static void getBirthInvite(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "birth/invite").get(), RESPONSE, callback);
    }

    /** Whether the signed-in user follows the official WeChat account: {"subscribe": 0|1}. */
    public static void fetchFollowStatus(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "weixin/follow").get(), RESPONSE, callback);
    }

    /** Today's daily-sign state of the user (the older coupon screen): {"status": "1" signed / "0", "continuous_days"}. */
    public static void getSignStatus(String uid, String token, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/sign").get(), RESPONSE, callback);
    }

    /** The tasks of a kind ("foreign_app_store_mark": rate the app in the store) as a StoreMarkResponse. */
    public static void getTaskList(String key, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "task/list?key=" + android.net.Uri.encode(String.valueOf(key))).get(), gson(StoreMarkResponse.class), callback);
    }

    /** The store-mark reward: step 0 asks whether it is still open (status "1": no, with a msg), step 1 takes it after the review. */
    public static void requestStoreMarkReward(int step, ApiCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("step", step);
        } catch (JSONException ignored) {
        }
        post("task/store_mark/reward", json, RESPONSE, callback);
    }

    /** WeChat's access token and openid for an authorisation code (the birthday-group screen's name for requestWeixinToken). */
    public static void fetchAccessToken(String code, ApiCallback callback) {
        requestWeixinToken(code, callback);
    }

    /** One batch (page) of the diviners recommended after a rated chat, for source and post (a RecommendUsersResp). */
    public static void getRecommendUsers(String r, String source, String postId, int page, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "chat/recommend?r=" + android.net.Uri.encode(String.valueOf(r)) + "&source=" + android.net.Uri.encode(String.valueOf(source))
                + "&post_id=" + android.net.Uri.encode(String.valueOf(postId)) + "&page=" + page).get(), gson(com.evlarix.Interlocution.api.RecommendUsersResp.class), callback);
    }

    /** One page of the diviners of a chat list type ("chating": those consulted now), a ChatListResult. */
    public static void getChatList(String r, String type, int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "chat/list?r=" + android.net.Uri.encode(String.valueOf(r)) + "&type=" + android.net.Uri.encode(String.valueOf(type))
                + "&page=" + page + "&limit=" + limit).get(), gson(com.evlarix.Interlocution.entity.ChatListResult.class), callback);
    }

    /** Reads {"items": [...]} into an ItemsResponse of this row class. */
    private static <T> JSONParser<ItemsResponse<T>> items(final Class<T> type) {
        return new JSONParser<ItemsResponse<T>>() {
            @Override
            public ItemsResponse<T> parse(String result) throws JSONException {
                ItemsResponse<T> list = new ItemsResponse<>();
                org.json.JSONArray rows = decrypted(result).optJSONArray("items");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    list.items.add(new com.google.gson.Gson().fromJson(rows.getJSONObject(i).toString(), type));
                }
                return list;
            }
        };
    }

    /** The astro/perfect list ({"items": [.. "perfect_id" ..]}) as the library's entities. */
    private static final JSONParser<com.evlarix.Interlocution.astro.model.AstroListResult> ASTRO_LIST = new JSONParser<com.evlarix.Interlocution.astro.model.AstroListResult>() {
        @Override
        public com.evlarix.Interlocution.astro.model.AstroListResult parse(String result) throws JSONException {
            com.evlarix.Interlocution.astro.model.AstroListResult list = new com.evlarix.Interlocution.astro.model.AstroListResult();
            list.setInformationList(new java.util.ArrayList<>());
            org.json.JSONArray items = decrypted(result).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                com.evlarix.Interlocution.astro.entity.InformationListEntity info = new com.google.gson.Gson().fromJson(o.toString(), com.evlarix.Interlocution.astro.entity.InformationListEntity.class);
                info.setPefect_id(o.optInt("perfect_id"));
                list.getInformationList().add(info);
            }
            return list;
        }
    };

    /** The signed-in user's stored profile (name, gender, birthday, avatar) as a Person. */
    public static void getUserProfile(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/me/get").get(), PERSON, callback);
    }

    /** Stores the profile: name, gender, birthday (and its calendar), avatar. */
    public static void updateUserProfile(Context context, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "name", person.getName());
        put(json, "gender", person.getGender());
        put(json, "birth_y", person.getYear());
        put(json, "birth_m", person.getMonth());
        put(json, "birth_d", person.getDay());
        put(json, "birth_l", person.getIs_lunar());
        put(json, "avatar", person.getPhoto());
        send(new Request.Builder().url(baseUrl + "brapi/me/update").put(RequestBody.create(json.toString(), JSON)), RESPONSE, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.Person> PERSON = new JSONParser<com.evlarix.Interlocution.entity.Person>() {
        @Override
        public com.evlarix.Interlocution.entity.Person parse(String result) throws JSONException {
            JSONObject me = new JSONObject(result).getJSONObject("me");
            com.evlarix.Interlocution.entity.Person p = new com.evlarix.Interlocution.entity.Person();
            p.setName(me.optString("name"));
            p.setGender(me.optInt("gender", -1));
            p.setYear(me.optInt("birth_y"));
            p.setMonth(me.optInt("birth_m"));
            p.setDay(me.optInt("birth_d"));
            p.setIsLunar(me.optInt("birth_l"));
            p.setPhoto(me.optString("avatar"));
            p.setPhone(me.optString("phone1"));
            return p;
        }
    };

    private static final JSONParser<com.evlarix.Interlocution.entity.UserInfo> USER_INFO = new JSONParser<com.evlarix.Interlocution.entity.UserInfo>() {
        @Override
        public com.evlarix.Interlocution.entity.UserInfo parse(String result) throws JSONException {
            com.evlarix.Interlocution.entity.UserInfo info = new com.evlarix.Interlocution.entity.UserInfo();
            JSONObject data = decrypted(result);
            info.setNickname(data.optString("nickname"));
            info.setProfession(data.optString("profession", null));
            info.setName(data.optString("nickname"));
            info.setFollowed(data.optInt("is_follow") == 1);
            info.setAvatar(data.optString("avatar"));
            info.setPrimaryInfo(data.has("primary_info") ? String.valueOf(data.opt("primary_info")) : null);
            info.setExtraInfo(data.has("extra_info") ? String.valueOf(data.opt("extra_info")) : null);
            return info;
        }
    };

    /** The real-name certification of the signed-in user: "certify_state" 1 when certified, else 0. */
    public static void getCertifyState(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "account/certify").get(), RESPONSE, callback);
    }

    /** Checks a real name and id number: "status" 1 when the name may be edited, 0 when not, and a "msg". */
    public static void submitCertify(String realName, String idNumber, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "real_name", realName == null ? "" : realName);
        put(json, "id_number", idNumber == null ? "" : idNumber);
        post("account/certify", json, RESPONSE, callback);
    }

    // --- follow ----------------------------------------------------------------------------

    /** Follows a user; source says where the follow came from. */
    public static void followUser(String source, String uid, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "r", source);
        put(json, "live_channel", "");
        post("forum/following/" + uid, json, RESPONSE, callback);
    }

    /** Follows a user, from a screen that names no source. */
    public static void follow(String uid, ApiCallback callback) {
        followUser("", uid, callback);
    }

    public static void follow(String source, String uid, ApiCallback callback) {
        followUser(source, uid, callback);
    }

    public static void unfollowUser(String uid, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/following/" + uid).delete(), RESPONSE, callback);
    }

    // --- call rating -----------------------------------------------------------------------

    /** Rates the call of that channel: stars, the comment and the tags picked (as postChatStar, with the text). */
    public static void submitEvaluate(int star, String channel, String content, java.util.List<String> tags, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "star", star);
        put(json, "content", content);
        put(json, "tags", new org.json.JSONArray(tags));
        post("ask/chat/" + channel + "/mark", json, RESPONSE, callback);
    }

    /** A diviner's page (divination/master/{uid}) for the older detail screen: the newer screen's MasterInfo under its names. */
    public static void getMasterDivinationDetail(String uid, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "divination/master/" + android.net.Uri.encode(String.valueOf(uid))).get(), new JSONParser<com.evlarix.Interlocution.entity.MasterDivinationInfo>() {
            @Override
            public com.evlarix.Interlocution.entity.MasterDivinationInfo parse(String result) {
                com.evlarix.Interlocution.entity.MasterInfo info = new com.evlarix.Interlocution.api.parser.MasterDivinationParser().parse(result);
                return info == null ? null : new com.evlarix.Interlocution.entity.MasterDivinationInfo(info);
            }
        }, callback);
    }

    /** The forum profile of the user uid (nickname, avatar, whether the signed-in user follows them). */
    public static void getUserProfile(String uid, ApiCallback callback) {
        getUserInfo(uid, callback);
    }

    /** Asks the diviner uid, who takes no orders now, for a consultation (a reservation): "status" "0" when taken. */
    public static void requestMasterService(String uid, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "user_id", uid);
        post("divination/reservation", json, RESPONSE, callback);
    }

    /** The IM account ("accid") of the user uid. */
    public static void getAccid(String uid, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msg-center/accid?uid=" + android.net.Uri.encode(String.valueOf(uid))).get(), RESPONSE, callback);
    }

    /** The spreads' kinds (the older divine tab's tabs), from the newer tab's navigation (ask/chat/spread/navigation). */
    public static void getDivineTypes(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/chat/spread/navigation").get(), new JSONParser<DivineTypeResult>() {
            @Override
            public DivineTypeResult parse(String result) {
                DivineTypeResult types = new DivineTypeResult();
                for (kotlin.Pair<String, Integer> tab : com.evlarix.Interlocution.entity.DivineTabData.Companion.parse(result).getTabList()) {
                    types.getItems().add(new com.evlarix.Interlocution.entity.DivineType(tab.getFirst(), tab.getSecond()));
                }
                return types;
            }
        }, callback);
    }

    /** The spreads of the kind typeId (the older divine list), from the newer list's answer (ask/chat/spread/{id}/lists). */
    public static void getDivineItems(int typeId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/chat/spread/" + typeId + "/lists").get(), new JSONParser<DivineListResult>() {
            @Override
            public DivineListResult parse(String result) {
                DivineListResult list = new DivineListResult();
                for (com.evlarix.Interlocution.entity.DivineTabEntity e : com.evlarix.Interlocution.entity.DivineListData.Companion.parse(result).getDataList()) {
                    list.getItems().add(new com.evlarix.Interlocution.entity.DivineItem(e));
                }
                return list;
            }
        }, callback);
    }

    /** The user's coupons for an order of service serviceId (the older order screen), as the coupon chooser reads them. */
    public static void getCouponList(String serviceId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "divination/coupons?ms_id=" + android.net.Uri.encode(serviceId)).get(),
                new com.evlarix.Interlocution.api.parser.MasterCouponsParser(), callback);
    }

    /** A new order of the service serviceId with the coupon picked ("" for none): answers its "order_id". */
    public static void createOrder(String source, String serviceId, String couponId, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "r", source);
        put(json, "ms_id", Integer.parseInt(serviceId));
        put(json, "coupon_id", couponId == null ? "" : couponId);
        post("divination/order", json, RESPONSE, callback);
    }

    /** One of the user's diviner orders (divination/order/{id}), as the order screens read it. */
    public static void getOrderDetail(String orderId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "divination/order/" + android.net.Uri.encode(orderId)).get(),
                new com.evlarix.Interlocution.api.parser.MasterOrderParser(), callback);
    }

    /** Cancels one of the user's unpaid diviner orders: "status" "0" when cancelled, else a "msg". */
    public static void cancelOrder(String orderId, ApiCallback callback) {
        post("divination/order/" + android.net.Uri.encode(orderId) + "/cancel", new JSONObject(), RESPONSE, callback);
    }

    /** The diviners' rank list (the older rank screen): this week's tabs and last week's winners, as the newer rank screen reads it; r: where it was opened from. */
    public static void getRankList(String r, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/live/master_ranking_list_v2?r=" + android.net.Uri.encode(String.valueOf(r))).get(),
                new com.evlarix.Interlocution.api.parser.NewMasterRankListParser(), callback);
    }

    /** The impression written after a call on that channel: its text, with type 1 (as the newer impression screen sends it). */
    public static void postImpression(String content, String channel, int type, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "content", content);
        put(json, "type", type);
        post("ask/chat/" + channel + "/mark", json, RESPONSE, callback);
    }

    // --- the older call screen (top-level VoiceActivity) --------------------------------------

    /** A call's state as the server answers: status, msg, the seconds the balance pays for ("time"), the pay page. */
    private static final JSONParser<com.evlarix.Interlocution.entity.PayConfig> CALL_STATE = new JSONParser<com.evlarix.Interlocution.entity.PayConfig>() {
        @Override
        public com.evlarix.Interlocution.entity.PayConfig parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            com.evlarix.Interlocution.entity.PayConfig config = new com.evlarix.Interlocution.entity.PayConfig();
            config.setStatus(o.optInt("status"));
            config.setMessage(o.optString("msg"));
            config.setRemainSeconds(o.optInt("time"));
            config.setPayUrl(o.optString("pay_url", null));
            return config;
        }
    };

    /** Asks to call the diviner uid (status: the peer's RTM status code), from the page r. */
    public static void requestInvite(String r, String uid, String status, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "expert_uid", uid);
        put(json, "status", status);
        put(json, "r", r);
        post("ask/chat/connect", json, gson(com.evlarix.Interlocution.entity.InviteResult.class), callback);
    }

    /** The balance of a connected call: the seconds it still pays for, and its warning status. */
    public static void getCallInfo(String channel, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/chat/" + channel + "/balance/status").get(), CALL_STATE, callback);
    }

    /** Whether both sides of the call are connected (0), or the call has ended (-1). */
    public static void fetchVoiceStatus(String channel, ApiCallback callback) {
        post("ask/chat/" + channel + "/connected", new JSONObject(), CALL_STATE, callback);
    }

    /** The end of a connected call, with who ended it (reason) and why. */
    public static void reportState(String channel, int reason, String errorCode, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "reason", reason);
        put(json, "error_code", errorCode);
        post("ask/chat/" + channel + "/disconnect", json, CALL_STATE, callback);
    }

    /** The end of a call that never connected (refused, canceled, failed). */
    public static void reportCallEnd(String channel, int reason, String errorCode, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "reason", reason);
        put(json, "error_code", errorCode);
        post("ask/chat/" + channel + "/unconnected", json, CALL_STATE, callback);
    }

    /**
     * The call screen closing: the channel is no longer remembered, and the upload place of the
     * call's engine log is asked for (type: 1 voice).
     */
    public static void submitCallEnd(android.app.Activity activity, String channel, int type, ApiCallback callback) {
        com.evlarix.Interlocution.utils.ChannelCleaner.clean(channel);
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "upload/token").newBuilder().addQueryParameter("scope", type == 1 ? "voicelog" : "log").build();
        send(new Request.Builder().url(url).get(), gson(QiniuUploadResp.class), callback);
    }

    // --- wallet ----------------------------------------------------------------------------

    /** The wallet of the signed-in user: "balance" and the wallet flags. */
    public static void getBalance(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/wallet").get(), RESPONSE, callback);
    }

    /** The recommendation of a main-screen place ("birthday"): the splash endpoint at that position (entity.BirthdayData). */
    public static void getMainAction(String position, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "splash").newBuilder().addQueryParameter("position", position).build();
        send(new Request.Builder().url(url).get(), gson(com.evlarix.Interlocution.entity.BirthdayData.class), callback);
    }

    public static void getWallet(ApiCallback callback) {
        getBalance(callback);
    }
    // --- older settings screens: bound outside accounts, update check ------------------------

    /** Trades a WeChat sign-in code for its access_token and openid. */
    public static void requestWeixinToken(String code, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "code", code);
        post("account/sns/weixin_token", json, RESPONSE, callback);
    }

    /** WeChat's profile of the user the token belongs to. */
    public static void requestWeixinUserInfo(String accessToken, String openId, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "access_token", accessToken);
        put(json, "openid", openId);
        post("account/sns/weixin_userinfo", json, WEIXIN_USER, callback);
    }

    /** Binds an outside account (type: ThirdBinding.TYPE_*); override takes it over from another account (after a 409). */
    public static void bindThirdAccount(int type, String openId, String accessToken, boolean override, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "sns_type", type);
        put(json, "openid", openId);
        put(json, "access_token", accessToken);
        put(json, "override", override ? 1 : 0);
        post("account/sns/bind", encrypted(json), RESPONSE, callback);
    }

    public static void unbindThirdAccount(int type, String openId, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "sns_type", type);
        put(json, "openid", openId);
        post("account/sns/unbind", encrypted(json), RESPONSE, callback);
    }

    /** How many records of each kind the user has on the server (the same answer as ApiService.getXinyuRecordList). */
    public static void getRecordCounts(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/xinyuRecordList").get(), RECORD_COUNTS, callback);
    }

    /** Deletes the user's records of these kinds; the answer's "status" is 0 when done. */
    public static void deleteRecords(java.util.ArrayList<String> types, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "type", new org.json.JSONArray(types));
        post("forum/xinyuRecordList", json, RESPONSE, callback);
    }

    private static final JSONParser<RecordCountsResponse> RECORD_COUNTS = new JSONParser<RecordCountsResponse>() {
        @Override
        public RecordCountsResponse parse(String result) throws JSONException {
            return new RecordCountsResponse(new com.evlarix.Interlocution.api.parser.RecordParser().parse(decrypted(result).toString()));
        }
    };

    /** Sends an application to join as a diviner; the answer's "status" is "0" when taken, else "msg" says why not. */
    public static void execute(com.evlarix.Interlocution.entity.RecruitmentRequest request, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "uid", request.getUserId());
        put(json, "name", request.getName());
        put(json, "gender", request.getGender());
        put(json, "phone", request.getPhone());
        put(json, "location", request.getLocation());
        put(json, "email", request.getEmail());
        put(json, "education", request.getDataType());
        put(json, "line", request.getLine());
        put(json, "wechat", request.getWechat());
        put(json, "intro", request.getIntro());
        post("forum/talent/apply", json, RESPONSE, callback);
    }

    /** The newest version for this install (the same answer as ApiService.getLastVersion). */
    public static void checkUpdate(boolean manual, ApiCallback callback) {
        int v = com.evlarix.common.util.AppInfo.getVersionCode(com.evlarix.Interlocution.activity.MyApplication.getInstance());
        send(new Request.Builder().url(baseUrl + "version/latest?v=" + v + "&manual=" + (manual ? 1 : 0)).get(), UPDATE, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.WeixinUserInfo> WEIXIN_USER = new JSONParser<com.evlarix.Interlocution.entity.WeixinUserInfo>() {
        @Override
        public com.evlarix.Interlocution.entity.WeixinUserInfo parse(String result) throws JSONException {
            return new com.evlarix.Interlocution.entity.WeixinUserInfo(decrypted(result));
        }
    };

    /** One page (page from 0, limit as text) of the signed-in user's own questions, of the category (all for null). */
    public static void fetchQuestions(String category, String limit, String page, ApiCallback callback) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(baseUrl + "ask/userQuestionList").newBuilder().addQueryParameter("limit", limit).addQueryParameter("page", page);
        if (category != null) url.addQueryParameter("category", category);
        send(new Request.Builder().url(url.build()).get(), new com.evlarix.Interlocution.api.parser.ForumInterlocutionParser(), callback);
    }

    /** One page (limit) of the newest forum posts older than the post lastPostId (from the newest for ""). */
    public static void getPostList(String lastPostId, int limit, ApiCallback callback) {
        getUserPostList(null, lastPostId, limit, callback);
    }

    /** One page of the posts of the user uid (every user's for null), older than lastPostId. */
    public static void getUserPostList(String uid, String lastPostId, int limit, ApiCallback callback) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(baseUrl + "forum/posts").newBuilder().addQueryParameter("limit", String.valueOf(limit))
                .addQueryParameter("last_post_id", lastPostId == null ? "" : lastPostId);
        if (uid != null) url.addQueryParameter("uid", uid);
        send(new Request.Builder().url(url.build()).get(), POSTS, callback);
    }

    private static final JSONParser<PostListResponse> POSTS = new JSONParser<PostListResponse>() {
        @Override
        public PostListResponse parse(String result) throws JSONException {
            PostListResponse page = new PostListResponse();
            org.json.JSONArray items = new JSONObject(result).optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                com.evlarix.Interlocution.entity.PostItem post = new com.evlarix.Interlocution.entity.PostItem();
                post.setPostId(o.optString("post_id"));
                post.setContent(o.optString("content"));
                post.setImgs(o.optJSONArray("imgs") == null ? new org.json.JSONArray() : o.optJSONArray("imgs"));
                post.setEntity(QuestionApi.owner(o.optJSONObject("owner")));
                page.getItems().add(post);
            }
            return page;
        }
    };

    /** One page of the users uid follows (the signed-in user's for a null uid), filtered by keyword. */
    public static void getFollowings(String uid, String keyword, int page, int limit, ApiCallback callback) {
        follows("forum/followings", uid, keyword, page, limit, callback);
    }

    /** One page of the users who follow uid (the signed-in user for a null uid), filtered by keyword. */
    public static void getFollowers(String uid, String keyword, int page, int limit, ApiCallback callback) {
        follows("forum/followers", uid, keyword, page, limit, callback);
    }

    /**
     * Sends a post (PostForumWorker) to path ("forum/posts", or "ask/posts" for a tarot question):
     * the post's fields as JSON, with "is_operator" when given; the answer holds post_id, order_id, price.
     */
    public static void postContent(String path, com.evlarix.Interlocution.entity.ForumEntity entity, String isOperator, ApiCallback callback) {
        try {
            JSONObject json = new JSONObject(new com.google.gson.Gson().toJson(entity));
            if (isOperator != null && !isOperator.isEmpty()) put(json, "is_operator", isOperator);
            post(path, json, RESPONSE, callback);
        } catch (JSONException e) {
            fail(callback, new ApiException(String.valueOf(e.getMessage())));
        }
    }

    private static void follows(String path, String uid, String keyword, int page, int limit, ApiCallback callback) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(baseUrl + path).newBuilder().addQueryParameter("keyword", keyword == null ? "" : keyword)
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("limit", String.valueOf(limit));
        if (uid != null) url.addQueryParameter("uid", uid);
        send(new Request.Builder().url(url.build()).get(), FOLLOW_USERS, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.FollowUser> FOLLOW_USERS = new JSONParser<com.evlarix.Interlocution.entity.FollowUser>() {
        @Override
        public com.evlarix.Interlocution.entity.FollowUser parse(String result) throws JSONException {
            JSONObject o = new JSONObject(result);
            com.evlarix.Interlocution.entity.FollowUser page = new com.evlarix.Interlocution.entity.FollowUser();
            page.setTotal(o.optInt("total"));
            org.json.JSONArray items = o.optJSONArray("users");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject u = items.getJSONObject(i);
                com.evlarix.Interlocution.entity.FollowUser user = new com.evlarix.Interlocution.entity.FollowUser();
                user.setUid(u.optInt("uid"));
                user.setNickname(u.optString("nickname"));
                user.setAvatar(u.optString("avatar"));
                user.setFansCount(u.optInt("fans_count"));
                page.getUsers().add(user);
            }
            return page;
        }
    };

    private static final JSONParser<UpdateInfo> UPDATE = new JSONParser<UpdateInfo>() {
        @Override
        public UpdateInfo parse(String result) throws JSONException {
            AppUpdateInfo read = new com.evlarix.Interlocution.api.parser.AppUpdateParser().parse(result);
            UpdateInfo info = new UpdateInfo();
            info.setVersionCode(read.getVersionCode());
            info.setForceUpdate(read.getForceUpdate());
            info.setChanges(read.getChanges());
            info.setUrl(read.getUrl());
            info.getPackages().addAll(read.getPackages());
            return info;
        }
    };

    /** The profession catalogue (the same answer as QuestionApi.getProfessions). */
    public static void getProfessionTypes(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/profession/list").get(), PROFESSION_TYPES, callback);
    }

    private static final JSONParser<ProfessionTypesResponse> PROFESSION_TYPES = new JSONParser<ProfessionTypesResponse>() {
        @Override
        public ProfessionTypesResponse parse(String result) throws JSONException {
            org.json.JSONArray items = new JSONObject(result).optJSONArray("professions");
            java.util.ArrayList<com.evlarix.Interlocution.entity.ProfessionType> types = new java.util.ArrayList<>();
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.getJSONObject(i);
                com.evlarix.Interlocution.entity.ProfessionType t = new com.evlarix.Interlocution.entity.ProfessionType();
                t.setName(o.optString("name"));
                t.setIcon(o.optString("image"));
                org.json.JSONArray names = o.optJSONArray("datas");
                for (int j = 0; names != null && j < names.length(); j++) t.getProfession().add(names.optString(j));
                types.add(t);
            }
            ProfessionTypesResponse response = new ProfessionTypesResponse();
            response.setTypes(types);
            return response;
        }
    };

    /** Reports the install's track hash; the answer names the hash to keep, a link to open and a channel. */
    public static void sendTrackHash(String hash, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "hash", hash);
        post("track/hash", json, RESPONSE, callback);
    }

    // --- purchases -------------------------------------------------------------------------

    /** Hands a Play purchase (its original JSON) and the order's payload to the server to credit. */
    public static void verifyPurchase(String purchaseJson, String payload, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "purchase", purchaseJson);
        put(json, "payload", payload);
        post("payment/google/verify", json, RESPONSE, callback);
    }

    // --- older ask screens (top-level TarotAskActivity, NewTarotAskActivity) -------------------

    /** The forum circle that questions of this kind ("taluo") go to (forum/shareCircleId): an ApiResponse with data.id. */
    public static void getCircleId(String type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "forum/shareCircleId?type=" + android.net.Uri.encode(type)).get(), RESPONSE, callback);
    }

    /** A reading of three cards for the user (brapi/tarot/result): the cards and their pictures, as a TarotDisabuse. */
    public static void getTarotDisabuse(String uid, String token, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/result?limit=3").get(), gson(com.evlarix.Interlocution.api.TarotDisabuse.class), callback);
    }

    /** The circle a tarot question is posted in, as the older ask screen asks for it before posting. */
    public static void postTarotQuestion(String type, ApiCallback callback) {
        getCircleId(type, callback);
    }

    // --- spread game (TarotDivineGameActivity) ----------------------------------------------

    /** A reading of this many cards for the user (brapi/tarot/result): the cards and their images. */
    public static void drawTarot(int count, String birthday, int gender, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/result?limit=" + count + "&birthday="
                + android.net.Uri.encode(String.valueOf(birthday)) + "&gender=" + gender).get(), new JSONParser<TarotDisabuse>() {
            @Override
            public TarotDisabuse parse(String result) throws JSONException {
                return new com.evlarix.Interlocution.api.parser.TarotResultParser().parse(result);
            }
        }, callback);
    }

    /** Today's card of the signed-in user (brapi/tarot/detail; drawing it signs the day), for the older daily-card game. */
    public static void drawTarot(String uid, String token, String question, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/detail").get(), new JSONParser<TarotCard>() {
            @Override
            public TarotCard parse(String result) throws JSONException {
                return new com.evlarix.Interlocution.api.parser.TarotCardParser().parse(result);
            }
        }, callback);
    }

    /** Today's card for the older daily-card detail (brapi/tarot/detail, on the app's server; the options its caller gives are null). */
    public static void getTarotDetail(String apiServer, String token, String options, ApiCallback<TarotCard> callback) {
        drawTarot(null, token, options, callback);
    }

    /** The run of days signed in a row (brapi/tarot/list gives it latest first) as a TarotSignResponse, today's card last. */
    public static void getTarotSignInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/list").get(), new JSONParser<TarotSignResponse>() {
            @Override
            public TarotSignResponse parse(String result) throws JSONException {
                org.json.JSONArray items = new JSONObject(result).getJSONArray("items");
                TarotSignResponse response = new TarotSignResponse();
                for (int i = items.length() - 1; i >= 0; i--) {
                    response.getCards().add(new com.evlarix.Interlocution.api.parser.TarotCardParser().parse(items.getJSONObject(i).toString()));
                }
                return response;
            }
        }, callback);
    }

    /** The share-coupon count of today's card (brapi/tarot/share/count): {"count"}. */
    public static void getShareCoupon(ApiCallback<ApiResponse> callback) {
        send(new Request.Builder().url(baseUrl + "brapi/tarot/share/count").get(), new JSONParser<ApiResponse>() {
            @Override
            public ApiResponse parse(String result) throws JSONException {
                return new ApiResponse(new JSONObject(result));
            }
        }, callback);
    }

    /** The shop filters (FilterMenuActivity) for a category and address, narrowed to a district or city id. */
    public static void getFilterData(String address, String category, int countryId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "shop/filters?cate=" + android.net.Uri.encode(category == null ? "" : category)
                + "&addr=" + android.net.Uri.encode(address == null ? "" : address) + "&area_id=" + countryId).get(), gson(com.evlarix.Interlocution.entity.FilterData.class), callback);
    }

    /** The shop's address data, unless the version the app holds is current (then no provinces: null). */
    public static void getCityData(String version, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "shop/cities?version=" + (version == null ? "" : version)).get(), new com.evlarix.Interlocution.api.parser.CityDataParser(), callback);
    }

    /** A page of greeting-card templates (LocalCardFragment): {"cards": [{"id", "thumb", "front", "back"}]}. */
    public static void fetchCards(int page, int size, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "birthcard/list?page=" + page + "&size=" + size).get(), new JSONParser<com.evlarix.Interlocution.entity.CardListResponse>() {
            @Override
            public com.evlarix.Interlocution.entity.CardListResponse parse(String result) throws JSONException {
                org.json.JSONArray list = new JSONObject(result).getJSONArray("cards");
                java.util.List<com.evlarix.Interlocution.entity.CardItem> cards = new java.util.ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    cards.add(new com.evlarix.Interlocution.entity.CardItem(o.getInt("id"), o.optString("thumb"), o.optString("front"), o.optString("back")));
                }
                return new com.evlarix.Interlocution.entity.CardListResponse(cards);
            }
        }, callback);
    }

    /** The hint shown under a finished spread game. */
    public static void getTipInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "divination/tip").get(), new JSONParser<DivineTipInfo>() {
            @Override
            public DivineTipInfo parse(String result) throws JSONException {
                return new DivineTipInfo(new JSONObject(result).getJSONObject("data"));
            }
        }, callback);
    }

    /** One configuration value of the app (config/{key}). */
    public static void getConfig(ApiCallback callback, String key) {
        send(new Request.Builder().url(baseUrl + "config/" + key).get(), RESPONSE, callback);
    }

    // --- tarot audio answers (TarotAudioReplyListActivity) -------------------------------------

    /** Whether a tarot question waits to be answered: {"status", "msg"}. */
    public static void getTarotReplyStatus(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/tarot/reply/status").get(), RESPONSE, callback);
    }

    /** One tab of the tarot answers ("待解", "向我提问", "我的解答"): {"items": [{"id", "content", "audio_url", "duration"}]}. */
    public static void getTarotReplies(String tab, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/tarot/replies?tab=" + android.net.Uri.encode(tab)).get(), RESPONSE, callback);
    }

    // --- withdrawal codes, lucky coin --------------------------------------------------------

    /** One page (from 0) of the user's withdrawal codes. */
    /** A wallet recharge order of this amount and pay type (older recharge screen); answers its "trade" and pay "param"/"url". */
    public static void createRechargeOrder(String productId, String amount, int payType, String r, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "product_id", productId);
        put(json, "amount", amount);
        put(json, "payType", payType);
        put(json, "r", r);
        post("store/wallet/recharge", json, RESPONSE, callback);
    }

    /** The older wallet's recharge offer: "isRecharge", "rechargeAct" (store/wallet/rechargeAbout). */
    public static void getPayConfig(ApiCallback callback) {
        post("store/wallet/rechargeAbout", new JSONObject(), RESPONSE, callback);
    }

    /** The older wallet's pay types (payment/payTypes) as a TypeListResponse. */
    public static void getTypeList(String language, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "payment/payTypes").newBuilder().addQueryParameter("lang", language).build();
        send(new Request.Builder().url(url).get(), new JSONParser<TypeListResponse>() {
            @Override
            public TypeListResponse parse(String result) throws JSONException {
                org.json.JSONArray items = decrypted(result).optJSONArray("items");
                if (items == null) return new TypeListResponse(null);
                java.util.ArrayList<com.evlarix.Interlocution.entity.DiamondType> types = new java.util.ArrayList<>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject t = items.getJSONObject(i);
                    types.add(new com.evlarix.Interlocution.entity.DiamondType(t.optInt("payType"), t.optString("name"), t.optString("icon")));
                }
                return new TypeListResponse(types);
            }
        }, callback);
    }

    /** The recharge note of a pay type ("note"), payment/rechargeNote/{type}. */
    public static void getRechargeNote(int type, String language, int scene, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "payment/rechargeNote/" + type).newBuilder().addQueryParameter("lang", language)
                .addQueryParameter("scene", String.valueOf(scene)).build();
        send(new Request.Builder().url(url).get(), RESPONSE, callback);
    }

    /** A recharge order of a diamond package (older wallet): the same order as createRechargeOrder. */
    public static void postOrder(String amount, String productId, int payType, String r, ApiCallback callback) {
        createRechargeOrder(productId, amount, payType, r, callback);
    }

    /** How an order may be paid from the wallet: "isOpen", "isSupport", "hasPayPassword", "ticket". */
    public static void getPaySettings(String orderId, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "order_id", orderId);
        post("store/wallet/password_less_check", json, RESPONSE, callback);
    }

    /** Pays an order from the wallet with a password-less ticket (signed with the order id). */
    public static void payWithTicket(String ticket, String orderId, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "ticket", ticket);
        put(json, "order_id", orderId);
        post("store/wallet/ticket_pay", json, RESPONSE, callback);
    }

    /** Pays an order from the wallet with the pay password (payment/wallet: 431 none set, 432 wrong, 433 short). */
    public static void payOrder(String orderId, String password, String r, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "order_id", orderId);
        put(json, "pay_password", password);
        put(json, "r", r);
        post("payment/wallet", json, RESPONSE, callback);
    }

    /** Pays an amount (no order) from the wallet with the pay password; answers "result" "success". */
    public static void payWithPassword(String password, String phone, String amount, String uid, int type, int payType, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "pay_password", password);
        put(json, "phone", phone);
        put(json, "amount", amount);
        put(json, "uid", uid);
        put(json, "type", type);
        put(json, "pay_type", payType);
        post("payment/wallet_value", json, RESPONSE, callback);
    }

    /** Turns on password-less wallet pay for the signed-in user. */
    public static void openPasswordFreePay(ApiCallback callback) {
        post("store/wallet/password_less_open", new JSONObject(), RESPONSE, callback);
    }

    /** One page (zero-based) of the wallet's records, as WalletDetailParser reads them. */
    public static void getWalletDetails(int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/wallet/transactions?page=" + page + "&limit=" + limit).get(),
                new com.evlarix.Interlocution.api.parser.WalletDetailParser(), callback);
    }

    public static void getWalletCodes(int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/wallet/codes?page=" + page + "&limit=" + limit).get(), gson(WalletCodeResponse.class), callback);
    }

    /** The lucky-coin wallet: balance, address, coin, sign status. */
    public static void getWalletInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/wallet").get(), gson(com.evlarix.Interlocution.entity.WalletInfo.class), callback);
    }

    /** One page (from 0) of the lucky-coin transfers. */
    public static void getTradeRecords(int page, int limit, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/trades?page=" + page + "&limit=" + limit).get(), gson(RecordPage.class), callback);
    }

    /** Sends value lucky coins to the wallet at address; the answer carries a "message". */
    public static void transferCoins(String address, String value, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "address", address);
        put(json, "value", value);
        post("foc/transfer", json, RESPONSE, callback);
    }

    /** The ways to pay a store order, the balance among them. */
    public static void getPayChannels(String orderId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/pay/channels?orderId=" + android.net.Uri.encode(orderId)).get(), gson(PayChannelResponse.class), callback);
    }

    /** The older pay sheet's prices of a question of this type (the reward and senior tiles, the share page). */
    public static void getPriceList(String type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/pay/prices?type=" + android.net.Uri.encode(type == null ? "" : type)).get(), new JSONParser<PayInfo>() {
            @Override
            public PayInfo parse(String result) throws JSONException {
                JSONObject o = new JSONObject(result);
                PayInfo info = new PayInfo();
                info.setShareUrl(o.optString("share_url"));
                priceItems(o.optJSONArray("prices"), info.getPrices());
                priceItems(o.optJSONArray("senior"), info.getSeniorPrices());
                return info;
            }
        }, callback);
    }

    private static void priceItems(org.json.JSONArray items, java.util.ArrayList<com.evlarix.Interlocution.entity.PriceItem> out) {
        // The same price list as the pay sheet's (QuestionApi.payEntities), one tile per price.
        java.util.ArrayList<com.evlarix.Interlocution.entity.InterlocutionPayEntity> parsed = new java.util.ArrayList<>();
        QuestionApi.payEntities(items, parsed);
        for (com.evlarix.Interlocution.entity.InterlocutionPayEntity e : parsed) out.add(new com.evlarix.Interlocution.entity.PriceItem(e));
    }

    /** The pay ways of the older pay sheet of this type ("ask", "gift", "wallet"): items [{payType, name, icon, amount}]. */
    public static void getPayTypes(String type, String r, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/pay/methods?type=" + android.net.Uri.encode(type) + "&r=" + android.net.Uri.encode(r == null ? "" : r)).get(), RESPONSE, callback);
    }

    /** The order orderId: its status (above 4 once paid), amount and price text. */
    public static void getOrderDetail(String orderId, int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/order/info?order_id=" + android.net.Uri.encode(orderId) + "&type=" + type).get(), new JSONParser<OrderInfo>() {
            @Override
            public OrderInfo parse(String result) throws JSONException {
                JSONObject o = new JSONObject(result);
                OrderInfo info = new OrderInfo();
                info.setStatus(o.optInt("status"));
                info.setAmount(o.optDouble("price", 0));
                info.setPriceText(o.optString("price_text"));
                return info;
            }
        }, callback);
    }

    /** A pay order of the outside pay way payType for this value (the wallet's product): {trade, url, param}. */
    public static void createPayOrder(String productId, String value, int payType, String r, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "product_id", productId);
        put(json, "value", value);
        put(json, "payType", payType);
        put(json, "r", r);
        post("ask/pay/order", json, RESPONSE, callback);
    }

    /** The ways to pay a store order (older store pay screen), the balance among them. */
    public static void getPayOptions(String orderId, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/pay/channels?orderId=" + android.net.Uri.encode(orderId)).get(), gson(com.evlarix.Interlocution.entity.PayItemList.class), callback);
    }

    /** Pays a store order from the wallet balance; the server takes the order's price off it. */
    public static void payOrderByBalance(String orderId, double price, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "orderId", orderId);
        put(json, "price", price);
        post("store/pay/balance", json, RESPONSE, callback);
    }

    /** The lucky-coin page's hint: texts, pictures, invite link and the action grid. */
    public static void getFocHint(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/hint").get(), gson(FocInfo.class), callback);
    }

    /** The invite page's hint, with the user's invite count. */
    public static void getFocInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/hint?invite=1").get(), gson(FocInfo.class), callback);
    }

    /** Today's lucky-coin sign-in; a captcha ticket and code where the server asked for one. */
    public static void sign(String ticket, String code, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "ticket", ticket);
        put(json, "code", code);
        post("foc/sign", json, RESPONSE, callback);
    }

    /** What the last sign-in gave: "str1".."str4". */
    public static void getSignInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/sign/info").get(), RESPONSE, callback);
    }

    /** The user's invites: "invite_num", "invite_coin" and the invited "list"; with all=true every invite. */
    public static void getInviteRecords(boolean all, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/invites?all=" + (all ? 1 : 0)).get(), RESPONSE, callback);
    }

    /** The invite link to share: "url" and "shareParams" (title, subtitle, icon). */
    public static void getInviteShareInfo(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/invite/share").get(), RESPONSE, callback);
    }

    public static void getWeixinToken(String code, ApiCallback callback) {
        requestWeixinToken(code, callback);
    }

    public static void getWeixinUserInfo(String accessToken, String openId, ApiCallback callback) {
        requestWeixinUserInfo(accessToken, openId, callback);
    }

    public static void updateUser(Context context, com.evlarix.Interlocution.entity.Person person, ApiCallback callback) {
        updateUserProfile(context, person, callback);
    }

    /** The server's ids of the user's persons, by their local ids. */
    public static void fetchPersons(String uid, String token, java.util.ArrayList<String> ids, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "uid", uid);
        put(json, "token", token);
        put(json, "ids", new org.json.JSONArray(ids));
        post("wish/persons", json, PERSON_LIST, callback);
    }

    /** Reserves a birthday wish for each person (by the server's id). */
    public static void reserveWishes(String uid, String token, java.util.ArrayList<String> names, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "uid", uid);
        put(json, "token", token);
        put(json, "names", new org.json.JSONArray(names));
        post("wish/reserve", json, RESPONSE, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.PersonList> PERSON_LIST = new JSONParser<com.evlarix.Interlocution.entity.PersonList>() {
        @Override
        public com.evlarix.Interlocution.entity.PersonList parse(String result) throws JSONException {
            return new com.evlarix.Interlocution.entity.PersonList(decrypted(result));
        }
    };

    /**
     * Sends birthday red packets for these tickets; first=true for the first one, whose answer
     * offers other friends' tickets ("items") to send as well. The answer's "code" is 1 when sent.
     */
    public static void sendHongbao(String uid, String token, java.util.ArrayList<String> tickets, boolean first, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "uid", uid);
        put(json, "token", token);
        put(json, "tickets", new org.json.JSONArray(tickets));
        put(json, "first", first ? 1 : 0);
        post("hongbao/send", json, RESPONSE, callback);
    }

    /** A captcha: "ticket" and "img" (a base64 image). */
    public static void getCaptcha(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "foc/captcha").get(), RESPONSE, callback);
    }

    // --- live lists (LiveListActivity, NewLiveListFragment) ------------------------------------

    /** One page of the room list named listKey: its rooms (entity.HomeData) and the list's action link. */
    public static void getLiveList(String listKey, int page, int size, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/live/list").newBuilder().addQueryParameter("r", listKey)
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("limit", String.valueOf(size)).build();
        send(new Request.Builder().url(url).get(), HOME_DATA, callback);
    }

    /** One page of the older room list: rooms of one type (0: all) in one order (api.LiveListResponse). */
    public static void getLiveList(int type, int sort, int size, int page, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/live/rooms").newBuilder().addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("sort", String.valueOf(sort)).addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("limit", String.valueOf(size)).build();
        send(new Request.Builder().url(url).get(), gson(LiveListResponse.class), callback);
    }

    /** The banners of a place (alias) for an event's key and value (api.BannerResponse). */
    public static void getBanners(String key, String value, String alias, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/banner/list").newBuilder().addQueryParameter("alias", alias)
                .addQueryParameter("key", key).addQueryParameter("value", value).build();
        send(new Request.Builder().url(url).get(), BANNERS, callback);
    }

    /** The modules of the recommended room list named module (api.ItemsResponse of api.ApiItem). */
    public static void requestLiveList(String module, String param, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "ask/live/modules").newBuilder().addQueryParameter("r", module)
                .addQueryParameter("param", param).build();
        send(new Request.Builder().url(url).get(), new JSONParser<ItemsResponse<ApiItem>>() {
            @Override
            public ItemsResponse<ApiItem> parse(String result) throws JSONException {
                return new com.google.gson.Gson().fromJson(decrypted(result).toString(),
                        new com.google.gson.reflect.TypeToken<ItemsResponse<ApiItem>>() { }.getType());
            }
        }, callback);
    }

    private static final JSONParser<com.evlarix.Interlocution.entity.HomeData> HOME_DATA = new JSONParser<com.evlarix.Interlocution.entity.HomeData>() {
        @Override
        public com.evlarix.Interlocution.entity.HomeData parse(String result) throws JSONException {
            JSONObject json = decrypted(result);
            com.evlarix.Interlocution.entity.HomeData data = new com.evlarix.Interlocution.entity.HomeData();
            data.commonArrayResp = new com.evlarix.Interlocution.api.parser.LiveListParser().parse(json.toString()).getCommonArrayResp();
            JSONObject action = json.optJSONObject("action");
            if (action != null) {
                data.action = new java.util.HashMap<>();
                data.action.put("name", action.optString("name"));
                data.action.put("uri", action.optString("uri"));
            }
            return data;
        }
    };

    private static final JSONParser<BannerResponse> BANNERS = new JSONParser<BannerResponse>() {
        @Override
        public BannerResponse parse(String result) throws JSONException {
            JSONObject json = decrypted(result);
            BannerResponse response = new BannerResponse();
            response.heightRatio = json.optDouble("height_ratio", 0);
            org.json.JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                response.banners.add(new com.google.gson.Gson().fromJson(items.getJSONObject(i).toString(), com.evlarix.Interlocution.entity.BannerEntity.class));
            }
            return response;
        }
    };

    // --- engine ----------------------------------------------------------------------------

    // --- message box and system messages (the older message tab and system-message screens) ---

    /** The message box's threads (msgbox): the system thread has thread_id 1000; answers a MessageListResponse. */
    public static void getMessages(long sinceId, long maxId, int num, int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msgbox?num=" + num).get(), SYS_MESSAGES, callback);
    }

    /** A page of system messages (msgbox/sys), older than maxId or newer than sinceId when given; answers a MessageListResponse. */
    public static void loadSysMessages(String maxId, String sinceId, int num, ApiCallback callback) {
        String url = baseUrl + "msgbox/sys?num=" + num
                + (TextUtils.isEmpty(maxId) ? "" : "&max_id=" + android.net.Uri.encode(maxId))
                + (TextUtils.isEmpty(sinceId) ? "" : "&since_id=" + android.net.Uri.encode(sinceId));
        send(new Request.Builder().url(url).get(), SYS_MESSAGES, callback);
    }

    /** A list of message-box threads or of system messages: a thread's time is its "ts", a message's its "add_time". */
    private static final JSONParser<MessageListResponse> SYS_MESSAGES = new JSONParser<MessageListResponse>() {
        @Override
        public MessageListResponse parse(String result) throws JSONException {
            org.json.JSONArray array = new org.json.JSONArray(result);
            java.util.ArrayList<com.evlarix.Interlocution.entity.SysMessage> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                com.evlarix.Interlocution.entity.SysMessage m = new com.evlarix.Interlocution.entity.SysMessage();
                m.setId(o.optString("id"));
                m.setThread_id(o.optInt("thread_id"));
                m.setTitle(o.optString("title"));
                m.setContent(o.optString("content"));
                m.setUnreadCount(o.optInt("unread_cnt"));
                m.setAdd_time(o.optLong("add_time"));
                m.setTime(o.has("ts") ? o.optLong("ts") : o.optLong("add_time"));
                m.setPic(o.optString("pic", null));
                m.setUri(o.optString("uri"));
                list.add(m);
            }
            return new MessageListResponse(list);
        }
    };

    /** A page of system messages (the older screen): older than maxId or newer than sinceId when given; answers a SystemMessageList. */
    public static void getSystemMessages(String maxId, String sinceId, int num, ApiCallback callback) {
        String url = baseUrl + "msgbox/sys?num=" + num
                + (TextUtils.isEmpty(maxId) ? "" : "&max_id=" + android.net.Uri.encode(maxId))
                + (TextUtils.isEmpty(sinceId) ? "" : "&since_id=" + android.net.Uri.encode(sinceId));
        send(new Request.Builder().url(url).get(), new com.evlarix.Interlocution.api.parser.SystemMessageListParser(), callback);
    }

    /** Deletes one system message, or all of them for a null or empty id (the older screen). */
    public static void deleteSystemMessage(String id, ApiCallback callback) {
        deleteSysMessage(id, callback);
    }

    /** Deletes one system message, or all of them for an empty id. */
    public static void deleteSysMessage(String id, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msgbox/sys/" + (TextUtils.isEmpty(id) ? "all" : android.net.Uri.encode(id))).delete(), RESPONSE, callback);
    }

    /** Up to limit diviners recommended to chat with (the older chat screen; each call the next ones). */
    public static void getFollowList(int limit, int isFollow, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "ask/chat/recommends_for_msg?limit=" + limit + "&is_follow=" + isFollow).get(), new JSONParser<FollowListResponse>() {
            @Override
            public FollowListResponse parse(String result) throws JSONException {
                FollowListResponse response = new FollowListResponse();
                org.json.JSONArray list = new JSONObject(result).optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    response.getList().add(new com.google.gson.Gson().fromJson(list.getJSONObject(i).toString(), com.evlarix.Interlocution.entity.FollowItem.class));
                }
                return response;
            }
        }, callback);
    }

    private static com.evlarix.Interlocution.entity.OrderState orderState(JSONObject o) {
        if (o == null) return null;
        com.evlarix.Interlocution.entity.OrderState state = new com.evlarix.Interlocution.entity.OrderState();
        state.setStatus(o.optInt("status"));
        state.setOrderId(o.optString("order_id"));
        state.setDesc(o.optString("ser_name"));
        state.setMessage(o.optString("msg"));
        state.setTimeLeft(o.optLong("end_time"));
        return state;
    }

    /** The chat partner of the IM account (the older top-level chat screen), with the order orderId when given. */
    public static void getMasterDetail(String account, String orderId, ApiCallback callback) {
        String url = baseUrl + "qiyi/forum/netease/user?accid=" + android.net.Uri.encode(account)
                + (TextUtils.isEmpty(orderId) ? "" : "&order_id=" + android.net.Uri.encode(orderId));
        send(new Request.Builder().url(url).get(), new JSONParser<MasterDetail>() {
            @Override
            public MasterDetail parse(String result) throws JSONException {
                JSONObject user = new JSONObject(result).getJSONObject("user");
                MasterDetail detail = new MasterDetail();
                detail.setUid(user.optInt("id"));
                detail.setName(user.optString("nickname"));
                detail.setAvatar(user.optString("avatar"));
                detail.setStatus(user.optInt("live_status"));
                detail.setChatState(orderState(user.optJSONObject("divination")));
                detail.setOrderState(orderState(user.optJSONObject("master_divination")));
                JSONObject call = user.optJSONObject("call_info");
                if (call != null) {
                    MasterDetail.ServiceDetail service = new MasterDetail.ServiceDetail();
                    service.setPrice(call.optInt("price"));
                    service.setCallable(call.optInt("open_chat") == 1);
                    org.json.JSONArray tags = call.optJSONArray("tags");
                    for (int i = 0; tags != null && i < tags.length(); i++) service.getSkills().add(tags.optString(i));
                    detail.setServiceDetail(service);
                }
                return detail;
            }
        }, callback);
    }

    /** Reads the whole body; a protocol "data" string is decrypted first. */
    private static final JSONParser<ApiResponse> RESPONSE = new JSONParser<ApiResponse>() {
        @Override
        public ApiResponse parse(String result) throws JSONException {
            return new ApiResponse(decrypted(result));
        }
    };

    /** The login answer; its token becomes this client's OI-AUTH. */
    private static final JSONParser<LoginResponse> LOGIN = new JSONParser<LoginResponse>() {
        @Override
        public LoginResponse parse(String result) throws JSONException {
            LoginResponse response = new LoginResponse(decrypted(result));
            setToken(response.getUser().getToken());
            lastLogin = response;
            return response;
        }
    };

    /** The answer of a code check or password setting; its token becomes this client's OI-AUTH. */
    private static final JSONParser<VerifyResult> VERIFY = new JSONParser<VerifyResult>() {
        @Override
        public VerifyResult parse(String result) throws JSONException {
            VerifyResult verify = new VerifyResult(decrypted(result));
            setToken(verify.getToken());
            return verify;
        }
    };

    /** Reads the (decrypted) body into an object of this class. */
    private static <T> JSONParser<T> gson(final Class<T> type) {
        return new JSONParser<T>() {
            @Override
            public T parse(String result) throws JSONException {
                return new com.google.gson.Gson().fromJson(decrypted(result).toString(), type);
            }
        };
    }

    private static JSONObject decrypted(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Object data = json.opt("data");
        if (data instanceof String) {
            String plain = CryptoUtils.aesDecrypt((String) data);
            if (plain == null) throw new JSONException("data does not decrypt");
            return new JSONObject(plain);
        }
        return json;
    }

    private static JSONObject encrypted(JSONObject json) {
        JSONObject body = new JSONObject();
        put(body, "data", CryptoUtils.encrypt(json.toString()));
        return body;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ignored) {
        }
    }

    private static void post(String path, JSONObject body, JSONParser parser, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + path).post(RequestBody.create(body.toString(), JSON)), parser, callback);
    }

    static void send(Request.Builder builder, final JSONParser parser, final ApiCallback callback) {
        if (callback != null) callback.onPreExecute();
        Request request = builder.header("OI-AUTH", token).header("OI-APIVER", "57").build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ApiException ex = new ApiException(String.valueOf(e.getMessage()));
                ex.setCode(-1);
                ex.setErrorMsg(String.valueOf(e.getMessage()));
                fail(callback, ex);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    String msg = response.message();
                    try {
                        msg = new JSONObject(body).optString("msg", msg);
                    } catch (JSONException ignored) {
                    }
                    ApiException ex = new ApiException(msg);
                    ex.setCode(code);
                    ex.setErrorMsg(msg);
                    ex.setBody(body);
                    fail(callback, ex);
                    return;
                }
                final Object result;
                try {
                    result = parser.parse(body);
                } catch (JSONException | RuntimeException e) {
                    ApiException ex = new ApiException("客户端解析出错！");
                    ex.setCode(code);
                    ex.setErrorMsg(String.valueOf(e.getMessage()));
                    fail(callback, ex);
                    return;
                }
                if (callback != null) mainHandler.post(() -> callback.onComplete(code, result));
            }
        });
    }

    private static void fail(final ApiCallback callback, final ApiException e) {
        if (callback != null) mainHandler.post(() -> callback.onException(e));
    }

    // older main screen (top-level MainActionActivity): start configuration, link list, recharge state, notices

    /** The app's start configuration (app/config) as a ConfigResponse. */
    public static void getConfig(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "app/config").get(), new JSONParser<ConfigResponse>() {
            @Override
            public ConfigResponse parse(String result) throws JSONException {
                return new ConfigResponse(result);
            }
        }, callback);
    }

    /** Where the app's link list lies (app/uri?type=): {"uri"}. */
    public static void fetchUriConfig(int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "app/uri?type=" + type).get(), RESPONSE, callback);
    }

    /** Whether the user has ever recharged (store/wallet/rechargeStatus): {"isRecharge": 0/1}. */
    public static void fetchRechargeStatus(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "store/wallet/rechargeStatus").get(), RESPONSE, callback);
    }

    /** Tells the server that the notice of this time reached this account (app/notice/ack). */
    public static void ackNotification(long time, String account, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "time", time);
        put(json, "account", account == null ? "" : account);
        post("app/notice/ack", json, RESPONSE, callback);
    }

    /** Tells the server that the user was asked to confirm leaving the app (app/exit). */
    public static void onExitPrompt() {
        post("app/exit", new JSONObject(), RESPONSE, null);
    }

    // older start: the top-level MyApplication's IM account and profile calls, its SplashActivity's splash, NimViewHolderCustom's option

    /** The IM account (accid, token) of the signed-in user, as the older application logs in with it. */
    public static void getNimAccount(int type, ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msg-center/token").get(), RESPONSE, callback);
    }

    public static void getNetSeaToken(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msg-center/token").get(), RESPONSE, callback);
    }

    /** A new IM token for the signed-in user (the older login's answer to code 302). */
    public static void refreshNetSeaToken(ApiCallback callback) {
        send(new Request.Builder().url(baseUrl + "msg-center/token/update").get(), RESPONSE, callback);
    }

    /** The user behind an IM account: its uid, for the home page the avatar opens. */
    public static void getHomePage(String accid, String orderId, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "qiyi/forum/netease/user").newBuilder()
                .addQueryParameter("accid", accid).addQueryParameter("order_id", orderId).build();
        send(new Request.Builder().url(url).get(), new JSONParser<HomePageInfo>() {
            @Override
            public HomePageInfo parse(String result) throws JSONException {
                HomePageInfo info = new HomePageInfo();
                info.setUid(new JSONObject(result).getJSONObject("user").optInt("id"));
                return info;
            }
        }, callback);
    }

    /** Chooses option id of a chat link card. */
    public static void sendOption(int id, ApiCallback callback) {
        post("ask/chat/option/" + id, new JSONObject(), RESPONSE, callback);
    }

    /** The session values the older application keeps (push token, birthday count) to the server. */
    public static void syncSession(String pushToken, int birthCount, ApiCallback callback) {
        JSONObject json = new JSONObject();
        put(json, "push_token", pushToken);
        put(json, "birth_count", birthCount);
        post("app/session/sync", json, RESPONSE, callback);
    }

    /** The start screen's ad for this screen size (app/splash): an action ad, a plain ad picture or none. */
    public static void getSplash(String size, ApiCallback callback) {
        okhttp3.HttpUrl url = okhttp3.HttpUrl.get(baseUrl + "app/splash").newBuilder().addQueryParameter("size", size).build();
        send(new Request.Builder().url(url).get(), gson(com.evlarix.Interlocution.entity.BirthdayData.class), callback);
    }
}
