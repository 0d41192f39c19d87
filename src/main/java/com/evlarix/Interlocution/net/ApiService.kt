/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each abstract method describes one
 * request through its verb annotation and a path relative to the base URL, and its parameters
 * become path segments, query pairs or a serialized body. Retrofit builds the implementation when
 * this interface's class is passed to create, as ServiceFactory.createService does, and a request
 * is issued when the returned Observable is subscribed. Most methods return the raw JsonObject and
 * leave field lookup to the caller, while a few are decoded into entity classes, a JsonArray or a
 * String. Several paths are declared more than once with different parameters or bodies, so the
 * method the caller picks decides the payload sent.
 */
package com.evlarix.Interlocution.net

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evlarix.Interlocution.entity.AbuseBody
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.entity.AskChatKnownEntity
import com.evlarix.Interlocution.entity.AskToolsEntity
import com.evlarix.Interlocution.entity.AudioBody
import com.evlarix.Interlocution.entity.BannerListEntity
import com.evlarix.Interlocution.entity.ChangePhoneBody
import com.evlarix.Interlocution.entity.ConnectBody
import com.evlarix.Interlocution.entity.DataBody
import com.evlarix.Interlocution.entity.EaseLoginBody
import com.evlarix.Interlocution.entity.FeedBackBody
import com.evlarix.Interlocution.entity.FilterContent
import com.evlarix.Interlocution.entity.FilterMessage
import com.evlarix.Interlocution.entity.FilterMsgBody
import com.evlarix.Interlocution.entity.FollowRequestBody
import com.evlarix.Interlocution.entity.GiftOrderBody
import com.evlarix.Interlocution.entity.LimitBody
import com.evlarix.Interlocution.entity.LimitDeleteBody
import com.evlarix.Interlocution.entity.LiveBody
import com.evlarix.Interlocution.entity.LiveMarkBody
import com.evlarix.Interlocution.entity.LiveOutBody
import com.evlarix.Interlocution.entity.MarkBody
import com.evlarix.Interlocution.entity.MarkingBody
import com.evlarix.Interlocution.entity.NickNameBody
import com.evlarix.Interlocution.entity.OneLoginBody
import com.evlarix.Interlocution.entity.OrderBody
import com.evlarix.Interlocution.entity.PasswordLessCheckBody
import com.evlarix.Interlocution.entity.PayBody
import com.evlarix.Interlocution.entity.PullBlackBody
import com.evlarix.Interlocution.entity.ReadBody
import com.evlarix.Interlocution.entity.RechargeBody
import com.evlarix.Interlocution.entity.RecordBody
import com.evlarix.Interlocution.entity.SimpleResult
import com.evlarix.Interlocution.entity.SnsBody
import com.evlarix.Interlocution.entity.SnsDisconnectBody
import com.evlarix.Interlocution.entity.SnsLoginBody
import com.evlarix.Interlocution.entity.StarBody
import com.evlarix.Interlocution.entity.UnconnectedBody
import com.evlarix.Interlocution.entity.UnconnectedBody2
import com.evlarix.Interlocution.entity.UpdateBody
import com.evlarix.Interlocution.entity.VerifyBody
import com.evlarix.Interlocution.entity.VoiceCodeBody
import com.evlarix.Interlocution.entity.WalletBody
import com.evlarix.Interlocution.entity.WalletNoPwdBody

import io.reactivex.rxjava3.core.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * 公共的接口
 */
interface ApiService {

    /**
     * This GET carries no parameters, while postXinyuRecordList sends a RecordBody to the same
     * path.
     */
    @GET("forum/xinyuRecordList")
    fun getXinyuRecordList():Observable<JsonObject>

    @POST("forum/xinyuRecordList")
    fun postXinyuRecordList(@Body body: RecordBody): Observable<JsonObject>


    /**
     * The Kotlin chatUid is sent under the key chat_uid in decimal form, so 42 produces
     * ?chat_uid=42.
     */
    @GET("forum/chat/number")
    fun getForumChatNumber(@Query("chat_uid") chatUid: Int): Observable<JsonObject>


    @GET("ask/marking/keywords")
    fun getMarkingKeywords(): Observable<JsonObject>

    @GET("ask/book_sign")
    fun getBookSign(): Observable<JsonObject>

    /**
     * payTypeId fills the path segment and the two flags follow as query pairs in parameter order,
     * so 3, 1 and "0" request payment/rechargeNote/3?hasHref=1&is_foreign=0.
     */
    @GET("payment/rechargeNote/{payTypeId}")
    fun getRechargeNote(
            @Path("payTypeId") PayTypeID: Int,
            @Query("hasHref") hasHref: Int,
            @Query("is_foreign") is_foreign: String
    ): Observable<JsonObject>




    /**
     * The no-argument overload getChatReward() uses the same path, and Kotlin picks between them
     * by argument count; only this one adds live_channel.
     */
    @GET("ask/chat/reward")
    fun getChatReward(@Query("live_channel") chatReward: String): Observable<JsonObject>

    /**
     * uid is a String and goes out unchanged with page, limit and r, each as its own query pair.
     */
    @GET("forum/ask_following")
    fun getAskFollowing(
            @Query("uid") uid: String,
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("r") r: String
    ): Observable<JsonObject>


    /**
     * Retrofit URL-encodes path values, so a uid containing "/" stays one segment as %2F.
     * followUser and followUserWithBody use POST on this same path.
     */
    @DELETE("forum/following/{uid}")
    fun deleteFollowing(
            @Path("uid") uid: String
    ): Observable<JsonObject>


    /**
     * getSplashPosition requests the same path with an added position pair, and this variant sends
     * none.
     */
    @GET("splash")
    fun getSplash(): Observable<JsonObject>

    /**
     * getLiveMasterRankingList requests the path without the _v2 suffix and takes no r value.
     */
    @GET("ask/live/master_ranking_list_v2")
    fun getLiveMasterRankingListV2(@Query("r") r: String): Observable<JsonObject>


    @GET("entrance/productentrance")
    fun getProductEntrance(@Query("alias") alias:String): Observable<JsonObject>

    /**
     * The leading slash makes Retrofit resolve this path against the host root, which drops any
     * path the base URL carries. postFilterMessage posts the same name relative to the base URL
     * with a FilterMsgBody and gets raw JSON, whereas this call decodes the reply into
     * FilterContent.
     */
    @POST("/ask/live/filter_message")
    fun checkFilterMessage(@Body filter_message: FilterMessage): Observable<FilterContent>

    /**
     * The body is an arbitrary JsonObject serialized as given, so the caller decides every field
     * of the payload.
     */
    @POST("start")
    fun postStart(@Body startModel: JsonObject): Observable<JsonObject>//启动App

    /**
     * addChatUserLimit sends the same LimitDeleteBody type, so only the path, with or without the
     * /delete suffix, separates the two actions.
     */
    @POST("qiyi/chat/user/limit/delete")
    fun deleteChatUserLimit(@Body deleteBody: LimitDeleteBody): Observable<JsonObject>


    @POST("qiyi/chat/user/limit")
    fun addChatUserLimit(@Body limitBody: LimitDeleteBody): Observable<JsonObject>

    //聊天连接
    @POST("ask/chat/connect")
    fun postChatConnect(@Body connect: ConnectBody): Observable<JsonObject>

    //聊天标记
    @POST("ask/chat/{channel}/mark")
    fun postChatStar(@Path("channel") channel: String, @Body star: StarBody): Observable<JsonObject>

    //聊天不接单
    @POST("ask/chat/{channel}/unconnected")
    fun postChatUnconnectedBody(
            @Path("channel") channel: String,
            @Body unconnect: UnconnectedBody
    ): Observable<JsonObject>

    //聊天不接单
    @POST("ask/chat/{channel}/unconnected")
    fun postChatUnconnectedBody2(
            @Path("channel") channel: String,
            @Body unconnect: UnconnectedBody2
    ): Observable<JsonObject>


    //挂断对方
    @POST("ask/chat/{channel}/disconnect")
    fun postChatDisconnectBody(
            @Path("channel") channel: String,
            @Body unconnect: UnconnectedBody
    ): Observable<JsonObject>


    //占卦订单详情
    @GET("divination/order/{orderId}")
    fun getDivinationOrder(@Path("orderId") orderId: String): Observable<JsonObject>

    //聊天开始
    @POST("ask/chat/{channel}/connected")
    fun postChatConnected(@Path("channel") channel: String): Observable<JsonObject>

    //聊天结束
    @POST("ask/chat/{channel}/disconnect")
    fun postChatDisconnectBody2(
            @Path("channel") channel: String,
            @Body unconnect: UnconnectedBody2
    ): Observable<JsonObject>

    /**
     * Both values go out as decimal query pairs, so limit 5 with isFollow 1 gives
     * ?limit=5&is_follow=1.
     */
    @GET("ask/chat/recommends_for_msg")
    fun getRecommendsForMsg(@Query("limit") limit: Int, @Query("is_follow") isFollow: Int): Observable<JsonObject>

    @GET("ask/chat/chatme_history_list")
    fun getChatMeHistoryList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @POST("account/sns_verify_and_login")
    fun verifySnsAndLogin(@Body verifyBody: VerifyBody): Observable<JsonObject>

    @GET("ask/chat/spread/navigation")
    fun getSpreadNavigation(): Observable<JsonObject>

    /**
     * The Int id is written into the {id} segment, so 42 requests ask/chat/spread/42/lists.
     * getSpreadDetail fills its {cid} segment the same way.
     */
    @GET("ask/chat/spread/{id}/lists")
    fun getSpreadLists(@Path("id") id: Int): Observable<JsonObject>

    @GET("ask/chat/spread/{cid}/detail")
    fun getSpreadDetail(@Path("cid") cid: Int): Observable<JsonObject>

    @GET("ask/live/master_ranking_list")
    fun getLiveMasterRankingList(): Observable<JsonObject>

    @GET("forum/shareCircleId")
    fun getShareCircleId(@Query("type") type: String): Observable<JsonObject>

    /**
     * This has the same endpoint name as checkFilterMessage, but it has no leading slash, so it
     * resolves relative to the base URL and the reply stays raw JSON.
     */
    @POST("ask/live/filter_message")
    fun postFilterMessage(@Body filter_message: FilterMsgBody): Observable<JsonObject>


    @POST("qiyi/queue/update")
    fun updateQueue(@Body queue: UpdateBody): Observable<JsonObject>

    /**
     * channel is a query pair here, whereas the ask/chat and ask/live calls put the channel in the
     * path.
     */
    @GET("qiyi/queue/list")
    fun getQueueList(@Query("channel") channel: String): Observable<JsonObject>

    /**
     * This DELETE carries its arguments as query pairs, not a body. postLiveUserLimit uses the
     * same path with a LimitBody.
     */
    @DELETE("ask/live/user/limit")
    fun deleteLiveUserLimit(@Query("uid") uid: Int, @Query("type") type: Int): Observable<JsonObject>

    @POST("ask/live/user/limit")
    fun postLiveUserLimit(@Body limit: LimitBody): Observable<JsonObject>

    /**
     * The wallet is read under store/, while postWallet and postWalletNoPwd post under payment/
     * and rechargeWallet posts under store/wallet/recharge.
     */
    @GET("store/wallet")
    fun getStoreWallet(): Observable<JsonObject>

    @POST("payment/wallet")
    fun postWallet(@Body password: WalletBody): Observable<JsonObject>

    @GET("store/wallet/transactions")
    fun getWalletTransactions(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    @POST("store/wallet/recharge")
    fun rechargeWallet(@Body r: RechargeBody): Observable<JsonObject>

    @POST("payment/wallet_no_pwd")
    fun postWalletNoPwd(@Body no_pwd: WalletNoPwdBody): Observable<JsonObject>


    /**
     * 社会化账号登陆
     * 连接账号
     */
    @POST("account/sns_connect")
    fun snsConnect(@Body sns: SnsBody): Observable<JsonObject>

    /**
     * 社会化账号登陆
     * 断开账号
     */
    @POST("account/sns_disconnect")
    fun snsDisconnect(@Body sns: SnsDisconnectBody): Observable<JsonObject>

    /**
     * 社会化账号登陆
     * 登陆
     */
    @POST("account/sns_login_v2")
    fun snsLoginV2(@Body snsLoginBody: SnsLoginBody): Observable<JsonObject>

    @POST("forum/abuse/user/{uid}")
    fun reportAbuseUser(@Path("uid") uid: String, @Body abuseBody: AbuseBody): Observable<JsonObject>

    @POST("account/send_voice_code")
    fun sendVoiceCode(@Body voiceCodeBody: VoiceCodeBody): Observable<JsonObject>

    /**
     * 标记已读
     */
    @POST("forum/circle/read")
    fun markCircleRead(@Body read: ReadBody): Observable<JsonObject>

    /**
     * This call creates an order on divination/order. getDivinationOrder reads an order by
     * appending its id to that path, and deleteDivinationOrderById deletes one there.
     */
    @POST("divination/order")
    fun postDivinationOrder(@Body order: OrderBody): Observable<JsonObject>

    /**
     * The date goes out as three separate Int pairs y, m and d, followed by l and o exactly as
     * passed. Nothing here checks the ranges, so out-of-range values reach the server unchanged.
     */
    @GET("dailyforcast")
    fun getDailyForecast(
        @Query("y") year: Int,
        @Query("m") month: Int,
        @Query("d") day: Int,
        @Query("l") l: Int,
        @Query("o") o: Int
    ): Observable<JsonObject>

    @GET("brapi/tarot/detail")
    fun getTarotDetail(): Observable<JsonObject>

    @GET("brapi/tarot/sign/lists")
    fun getTarotSignLists(): Observable<JsonObject>

    @GET("brapi/tarot/sign")
    fun getTarotSign(): Observable<JsonObject>

    /** How many share rewards the user can still get for the daily card ({"count": n}). */
    @GET("brapi/tarot/share/count")
    fun getShareCount(): Observable<JsonObject>

    @GET("divination/coupons")
    fun getDivinationCoupons(@Query("ms_id") ms_id: Int): Observable<JsonObject>


    @GET("version/latest")
    fun getLastVersion(@Query("v") v: Int, @Query("manual") manual: Int): Observable<JsonObject>

    /**
     * filter is sent as a single URL-encoded query value, so spaces or an "&" inside it do not
     * split it into extra parameters.
     */
    @GET("ask/live/list")
    fun getLiveList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("filter") filter: String
    ): Observable<JsonObject>



    /**
     * This call is bounded by max_id, while getLatestList sends min_id. Both take the id as a
     * String.
     */
    @GET("ask/newestList")
    fun getNewestList(@Query("limit") limit: Int, @Query("max_id") maxId: String): Observable<JsonObject>


    @GET("ask/latestList")
    fun getLatestList(@Query("limit") limit: Int, @Query("min_id") limit_id: String): Observable<JsonObject>

    @GET("forum/random/nickname")
    fun getRandomNickname(): Observable<JsonObject>

    @DELETE("ask/posts/{postId}")
    fun deletePost(@Path("postId") postId: String): Observable<JsonObject>

    /**
     * The MarkingBody type is the same one markComment uses, but this posts under ask/marking/{id}
     * instead of ask/comment/{id}/mark.
     */
    @POST("ask/marking/{comment_id}")
    fun postMarking(@Path("comment_id") id: String,@Body body:MarkingBody): Observable<JsonObject>

    @POST("ask/pull_black")
    fun pullBlack(@Body pullBody: PullBlackBody):Observable<JsonObject>

    /** The rating words offered when an answer is rated, each with its effect group (1 good, 2 bad, 3 middle). */
    @GET("ask/comment/keywords")
    fun getKeyWords(): Observable<JsonObject>

    /** Rates the answer commentId: stars and the chosen words' ids joined by "-". */
    @POST("ask/comment/{commentId}/mark")
    fun markComment(@Path("commentId") commentId: String, @Body body: MarkingBody): Observable<JsonObject>

    /** Pays to listen to the voice answer commentId: its audio URL once paid. */
    @POST("ask/comment/{commentId}/listen")
    fun buyAudio(@Path("commentId") commentId: String): Observable<JsonObject>

    /**
     * This is one of three PUT requests in the interface, along with patchListenAudio and
     * updateBrapiMe.
     */
    @PUT("forum/profile/nickname")
    fun updateNickname(@Body nickNameBody: NickNameBody): Observable<JsonObject>

    @POST("account/one_login")
    fun oneLogin(@Body oneLoginBody: OneLoginBody): Observable<JsonObject>

    /**
     * This path is prefixed with wsa/, as sendVerifyCode is, unlike the other account/ calls.
     */
    @POST("wsa/account/ease_login")
    fun easeLogin(@Body easeLoginBody: EaseLoginBody): Observable<JsonObject>

    @POST("wsa/account/send_verify_code")
    fun sendVerifyCode(@Body dataBody: DataBody): Observable<JsonObject>

    @GET("upload/token")
    fun getUploadToken(@Query("scope") scope: String): Observable<JsonObject>

    /**
     * getProfileByUid requests the same path with an added uid pair, and this variant sends none.
     */
    @GET("forum/profile")
    fun getForumProfile(): Observable<JsonObject>

    @GET("forum/auditing/status")
    fun getAuditingStatus(): Observable<JsonObject>

    /**
     * The converter decodes the reply straight into AskChatKnownEntity instead of returning raw
     * JSON.
     */
    @GET("ask/chat/known")
    fun getChatKnown(@Query("user_id") user_id: String): Observable<AskChatKnownEntity>

    /**
     * This POST has no body parameter, so Retrofit sends an empty request body. followUserWithBody
     * posts to the same path with a FollowRequestBody, and deleteFollowing uses DELETE there.
     */
    @POST("forum/following/{uid}")
    fun followUser(@Path("uid") uid: String): Observable<JsonObject>

    /** The diviners recommended after a rated chat (see api.parser.ChatRecommendParser). */
    @GET("chat/recommend")
    fun getChatRecommend(@Query("r") r: String, @Query("source") source: String): Observable<JsonObject>

    @POST("forum/following/{uid}")
    fun followUserWithBody(@Path("uid") uid: String, @Body body: FollowRequestBody): Observable<JsonObject>

    @GET("forum/follower")
    fun getFollowers(@Query("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * uid is nullable: when it is null, Retrofit leaves out the uid pair entirely, whereas
     * getFollowers always sends one.
     */
    @GET("forum/following")
    fun getFollowings(@Query("uid") uid: String?, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * postLiveConnect, postLiveIn and postLiveOut share the ask/live/{channel}/ prefix. Connect
     * and live_out send bodies, and live_in sends none.
     */
    @POST("ask/live/{channel}/connect")
    fun postLiveConnect(@Path("channel") channel: String,@Body live_live:LiveBody): Observable<JsonObject>

    @POST("ask/live/{channel}/live_in")
    fun postLiveIn(@Path("channel") channel: String): Observable<JsonObject>

    @POST("ask/live/{channel}/live_out")
    fun postLiveOut(@Path("channel") channel: String,@Body liveOut:LiveOutBody): Observable<JsonObject>

    /**
     * This posts to the same ask/chat/{channel}/mark path as postChatStar, but with a LiveMarkBody
     * instead of a StarBody.
     */
    @POST("ask/chat/{channel}/mark")
    fun postLiveMark(@Path("channel") channel: String,@Body liveMark:LiveMarkBody): Observable<JsonObject>

    /**
     * Despite the patch prefix in the name, the verb is PUT, and the AudioBody is sent as the JSON
     * body.
     */
    @PUT("ask/chat/listen_audio")
    fun patchListenAudio(@Body audio_id:AudioBody):Observable<JsonObject>

    /**
     * This overload requests the same path as getChatReward(String) but carries no live_channel
     * pair.
     */
    @GET("ask/chat/reward")
    fun getChatReward(): Observable<JsonObject>

    @POST("ask/live/gift/order")
    fun postGiftOrder(@Body giftOrder: GiftOrderBody): Observable<JsonObject>

    /**
     * Every map entry becomes one query pair holding the value's string form. HashMap iteration
     * decides the pair order, so {page=1, limit=20} may go out as limit=20&page=1.
     */
    @GET("ask/user_answer_list")
    fun getUserAnswerList(@QueryMap body:HashMap<String,Any>):Observable<JsonObject>

    @GET("forum/posts/{commentId}/audio")
    fun getPostAudio(@Path("commentId") commentId: String):Observable<JsonObject>

    /** The option chosen on a chat's link card (the older view.NewImChatHrefView). */
    @POST("ask/chat/option/{id}")
    fun selectOption(@Path("id") id: Int): Observable<JsonObject>

    @GET("divination/my/order")
    fun getMyDivinationOrders(@Query("type") type: String,@Query("page") page: Int,@Query("limit") limit: Int):Observable<JsonObject>

    @GET
    fun getWechatAccessToken(@Url url:String,@Query("appid")app_id:String, @Query("secret") secret:String,@Query("code") code:String,@Query("grant_type") type :String):Observable<JsonObject>

    @GET
    fun getWechatUserInfo(@Url url:String,@Query("access_token")token:String,@Query("openid") openid:String):Observable<JsonObject>

    @POST("account/change_phone")
    fun changePhone(@Body phone:ChangePhoneBody):Observable<JsonObject>

    /**
     * Like checkFilterMessage, the leading slash resolves against the host root. The POST has no
     * body parameter, and the reply is decoded into SimpleResult.
     */
    @POST("/account/help")
    fun postAccountHelp():Observable<SimpleResult>

    /**
     * page and limit page through the marks, while getMasterStar reads the same master's star path
     * without paging.
     */
    @GET("divination/master/{uid}/mark")
    fun getMasterMark(@Path("uid")uid:String,@Query("page")page: Int,@Query("limit")limit:Int):Observable<JsonObject>

    @GET("divination/master/{uid}/star")
    fun getMasterStar(@Path("uid")uid:String):Observable<JsonObject>

    /** A divination method's page: its texts, images and the diviners who practise it. */
    @GET("divination/category/{id}")
    fun getDivineDetail(@Path("id") id: Int): Observable<JsonObject>

    /** One page of the users that uid follows, as rows of the accompany list ({"items"}). */
    @GET("accompany/follow")
    fun getFollowList(@Query("uid") uid: String, @Query("page") page: Int, @Query("limit") limit: Int, @Query("r") r: String): Observable<JsonObject>

    /** One page of the signed-in user's past accompany sessions ({"items"}). */
    @GET("accompany/history")
    fun getAccompanyHistory(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /** Removes one session (by its channel) from the history: {"status", "message"}. */
    @DELETE("accompany/history/{channel}")
    fun deleteAccompanyHistory(@Path("channel") channel: String): Observable<JsonObject>

    @POST("divination/order/{orderId}/mark")
    fun postDivinationOrderMark(@Path("orderId")orderId:String,@Body markBody:MarkBody):Observable<JsonObject>

    /**
     * The reply is a top-level JSON array rather than an object, as it also is for getSysMsgs and
     * getFeedbacks.
     */
    @GET("msgbox")
    fun getMsgBox(@Query("num")num: Int):Observable<JsonArray>

    /**
     * The map's entries become query pairs as in getUserAnswerList, and the reply is a JSON array.
     */
    @GET("msgbox/sys")
    fun getSysMsgs(@QueryMap params: HashMap<String, Any>): Observable<JsonArray>

    @DELETE("msgbox/sys/{id}")
    fun deleteSysMsg(@Path("id") id:String):Observable<JsonObject>

    @GET("msg-center/consult/msg")
    fun getConsultMsg(@Query("consult_id") consultId:Int):Observable<JsonObject>


    @GET("forum/netease/user")
    fun getNeteaseUser(@Query("accid")accid:String,@Query("order_id")orderId:String):Observable<JsonObject>

    /**
     * The chat is removed by its URL-encoded channel segment, with no body.
     */
    @DELETE("ask/chat/{channel}")
    fun deleteChat(@Path("channel")channel:String):Observable<JsonObject>

    @GET("services/share/config")
    fun getShareConfig(@Query("position")position:String):Observable<JsonObject>

    /**
     * This requests the same path as getTarotResult but sends no limit pair.
     */
    @GET("brapi/tarot/result")
    fun getTarotResultNoArgs():Observable<JsonObject>

    @GET("brapi/tarot/result")
    fun getTarotResult(@Query("limit")limit:Int):Observable<JsonObject>

    @GET("ask/tips")
    fun getTips(@Query("alias")alias:String):Observable<JsonObject>

    @GET("splash")
    fun getSplashPosition(@Query("position")position:String):Observable<JsonObject>

    @GET("ask/userQuestionList")
    fun getUserQuestionList(@Query("page")page:Int,@Query("limit")limit:Int):Observable<JsonObject>

    /**
     * The RequestBody is handed to OkHttp as is, bypassing the JSON converter, so its content type
     * is whatever the caller built. token and uuid are sent as query pairs, as in getBrapiMe.
     */
    @PUT("brapi/me/update")
    fun updateBrapiMe(
        @Query("token")token:String,
        @Query("uuid")uuid:String,
        @Body body: RequestBody
    ):Observable<JsonObject>

    @GET("ask/live/filters")
    fun getFilters(): Observable<JsonObject>



    /** The promo rows of a page (the coupon screen's key "askTarot_coupon"): {"tabs": [{name, content, uri, image, id}]}. */
    @GET("ask/lucky/tabs")
    fun getLuckyTabs(@Query("key") key: String): Observable<JsonObject>

    @GET("ask/coupons")
    fun getCoupons(
            @Query("page") page: Int,
            @Query("limit") limit: Int,
            @Query("type") type: String
    ): Observable<JsonObject>


    @GET("ask/coupons/today_count")
    fun getTodayCouponCount(): Observable<JsonObject>

    /**
     * udid fills the path, and getFeedbacks reads the same feedback/{udid} path with since_id and
     * max_id bounds.
     */
    @POST("feedback/{udid}")
    fun submitFeedback(
            @Path("udid") udid: String,
            @Body body: FeedBackBody
    ): Observable<JsonObject>


    /**
     * The reply is decoded into BannerListEntity. getBanners requests the same path with an added
     * script pair and returns raw JSON.
     */
    @GET("ask/banner/list")
    fun getBannerList(@Query("alias") alias: String): Observable<BannerListEntity>

    @GET("ask/live/gift/list")
    fun getLiveGiftList(): Observable<JsonObject>


    /**
     * The map's entries become query pairs as in getUserAnswerList.
     */
    @GET("forum/posts")
    fun getForumPosts(@QueryMap map: HashMap<String, Any>): Observable<JsonObject>

    @GET("ask/chat/filters")
    fun getChatFilters(): Observable<JsonObject>

    /**
     * This POST has no parameters at all, so Retrofit supplies an empty request body, as it does
     * for migrateBrapi and chatLogin.
     */
    @POST("track/app")
    fun trackApp(): Observable<JsonObject>

    @POST("brapi/migrate")
    fun migrateBrapi(): Observable<JsonObject>

    @POST("ask/chat/login")
    fun chatLogin(): Observable<JsonObject>

    @GET("ask/chat/mark/keywords")
    fun getChatMarkKeywords(@Query("type") type: String): Observable<JsonObject>

    /**
     * The list is serialized as a JSON array of the given objects, and the reply is read as a
     * String rather than as JSON.
     */
    @POST("service/report")
    fun reportService(@Body report: ArrayList<JsonObject>): Observable<String>

    @GET("forum/profile")
    fun getProfileByUid(@Query("uid") uid: String): Observable<JsonObject>

    /**
     * getMsgCenterToken, updateMsgCenterToken and getRtmToken are all argument-free GETs under
     * msg-center/, including the one named update.
     */
    @GET("msg-center/token")
    fun getMsgCenterToken() : Observable<JsonObject>

    @GET("msg-center/token/update")
    fun updateMsgCenterToken () : Observable<JsonObject>

    @GET("msg-center/rtm_token")
    fun getRtmToken() : Observable<JsonObject>

    @GET("ask/chat/{channel}/balance/status")
    fun getBalanceStatus(@Path("channel")channel: String) : Observable<JsonObject>

    /**
     * The converter decodes the reply into ActivityResp, and type is the only query pair.
     */
    @GET("forum/activity")
    fun getForumActivity(@Query("type")type:String) : Observable<ActivityResp>

    /**
     * orderId is a String path segment and cityId an Int query pair, so "A1" and 10 request
     * store/order/A1?cityId=10.
     */
    @GET("store/order/{orderId}")
    fun getStoreOrder(@Path("orderId") orderId:String,@Query("cityId") cityId:Int) : Observable<JsonObject>

    /**
     * This takes an Int id and adds the /del suffix, whereas deleteDivinationOrderById takes a
     * String id on the bare divination/order/{orderId} path.
     */
    @DELETE("divination/order/{orderId}/del")
    fun deleteDivinationOrder(@Path("orderId") orderId:Int) : Observable<JsonObject>

    @DELETE("divination/order/{orderId}")
    fun deleteDivinationOrderById(@Path("orderId") orderId:String) : Observable<JsonObject>

    /**
     * The reply is decoded into AskToolsEntity, and level is sent as a decimal query pair.
     */
    @GET("ask/tools/list")
    fun getToolsList(@Query("level") level: Int): Observable<AskToolsEntity>

    @GET("msg-center/service_accid")
    fun getServiceAccid(@Query("consult") consult:Int) : Observable<JsonObject>

    /**
     * The Kotlin parameter q is sent under the key source, next to language.
     */
    @GET("brapi/dynamic/notify")
    fun getDynamicNotify(
            @Query("source") q: String, @Query("language") language: String
    ): Observable<JsonObject>

    @GET("brapi/token")
    fun getBrapiToken(): Observable<JsonObject>

    @GET("brapi/me/get")
    fun getBrapiMe(@Query("token") token: String, @Query("uuid") uuid: String): Observable<JsonObject>

    @GET("brapi/shaizi/detail")
    fun getShaiziDetail(): Observable<JsonObject>

    /**
     * Both bounds are non-null Ints, so each call sends since_id and max_id together, and the
     * reply is a JSON array.
     */
    @GET("feedback/{udid}")
    fun getFeedbacks(
            @Path("udid") udid: String,
            @Query("since_id") since_id: Int,
            @Query("max_id") max_id: Int
    ): Observable<JsonArray>

    @GET("ask/live/user/profile")
    fun getLiveChatProfileById(@Query("uid") uid:Int,@Query("channel") channel:String): Observable<JsonObject>

    @POST("payment/billingPay")
    fun billingPay(@Body body: PayBody): Observable<JsonObject>

    /**
     * The Kotlin parameter z is sent under the key src, followed by r.
     */
    @GET("payment/billingConfig")
    fun billingConfig(@Query("src") z: String, @Query("r") r: String): Observable<JsonObject>

    @GET("payment/diamonds")
    fun getDiamonds(@Query("pay_type") payType: String): Observable<JsonObject>

    @GET("qiyi/ask/notAnswerTips")
    fun getNotAnswerTips(): Observable<JsonObject>

    @GET("forum/user/consume_level")
    fun getConsumeLevel(): Observable<JsonObject>
    @POST("ask/coupons/rush")
    fun rushCoupons(): Observable<JsonObject>

    /**
     * The check sends a PasswordLessCheckBody, while openPassWordLessWallet is a separate bodyless
     * POST on a sibling path.
     */
    @POST("store/wallet/password_less_check")
    fun checkPasswordLess (@Body password: PasswordLessCheckBody): Observable<JsonObject>

    @POST("store/wallet/password_less_open")
    fun openPassWordLessWallet(): Observable<JsonObject>

    /**
     * The map's entries become query pairs as in getUserAnswerList, here on the recommend_list_v5
     * path.
     */
    @GET("qiyi/chat/recommend_list_v5")
    fun getRecommendList(@QueryMap body:HashMap<String,Any>):Observable<JsonObject>

    /** A named notice text of the app's configuration, e.g. "ww_card_inform": {"status", "content"}. */
    @GET("config/{key}")
    fun getConfig(@Path("key") key: String): Observable<JsonObject>

    /** The free consult minutes the user has left: {"free_time"}. */
    @GET("ask/chat/free_time")
    fun getFreeTime(): Observable<JsonObject>

    /** The banners of one place ("live", ...) in one script ("simplified"/"traditional"): {"rate", "items"}. */
    @GET("ask/banner/list")
    fun getBanners(@Query("alias") alias: String, @Query("script") script: String): Observable<JsonObject>

    /** The pay methods offered for one kind of purchase ("wallet", "divination") from one source: {"items": [{"payType", "name", "icon"}]}. */
    @GET("payment/payTypes")
    fun getPayTypes(@Query("type") type: String, @Query("r") r: String): Observable<JsonObject>

    /** The device and birth details of this install: {"device", "user"}; answers the home config (notice, alert, extra). */
    @POST("app/device_info")
    fun postDeviceInfo(@Body info: JsonObject): Observable<JsonObject>

    /** Today's sign state of the question list header: {"status", "ask_content", "tips", "uri"}. */
    @GET("ask/sign/info")
    fun getSignInfo(): Observable<JsonObject>

    /** One page of the public question list, older than lastPostId ("" for the first page): {"period", "items"}. */
    @GET("ask/question/list")
    fun getQuestionList(@Query("limit") limit: Int, @Query("last_post_id") lastPostId: String): Observable<JsonObject>

    /** The questions newer than firstPostId: {"period", "items"}. */
    @GET("ask/question/new")
    fun getNewQuestions(@Query("limit") limit: Int, @Query("first_post_id") firstPostId: String): Observable<JsonObject>

    /** The answers of the signed-in diviner with one status ("all", ...): {"items"}. */
    @GET("ask/my_answer_list")
    fun getMyAnswers(@Query("status") status: String, @Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /** The questions the signed-in diviner answered, one page ("page", "limit", optional "status"), grouped by day: {"items"}. */
    @GET("ask/answered_list")
    fun getAskToMeList(@QueryMap query: HashMap<String, Any>): Observable<JsonObject>
}
