/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Each method maps one request (verb,
 * path, path segments, query parameters, JSON body) to an RxJava 3 Observable. Retrofit builds the
 * implementation at runtime. The Observables are cold: a request goes out only when one is
 * subscribed, and again on each further subscription. Most replies arrive as raw Gson JsonObject
 * or JsonArray trees that callers read field by field, while a few are mapped onto entity classes
 * by the converter. Several endpoints are declared more than once with different bodies or query
 * sets, so callers pick the variant whose fields they need to send.
 */
package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.api.RecommendExpertInfoResp
import com.evlarix.Interlocution.entity.AbuseBody
import com.evlarix.Interlocution.entity.ActivityResp
import com.evlarix.Interlocution.entity.AnswerTipsEntity
import com.evlarix.Interlocution.entity.BindGoogleBody
import com.evlarix.Interlocution.entity.ChangePhoneBody
import com.evlarix.Interlocution.entity.ConfigEntity
import com.evlarix.Interlocution.entity.ConnectBody
import com.evlarix.Interlocution.entity.CouponBody
import com.evlarix.Interlocution.entity.CouponEntity
import com.evlarix.Interlocution.entity.DataBody
import com.evlarix.Interlocution.entity.DeepLinkBody
import com.evlarix.Interlocution.entity.DeepLinkEntity
import com.evlarix.Interlocution.entity.DiscountEntity
import com.evlarix.Interlocution.entity.EaseLoginBody
import com.evlarix.Interlocution.entity.FeedBackBody
import com.evlarix.Interlocution.entity.FilterContent
import com.evlarix.Interlocution.entity.FilterMessage
import com.evlarix.Interlocution.entity.FilterMsgBody
import com.evlarix.Interlocution.entity.FollowRequestBody
import com.evlarix.Interlocution.entity.GiftOrderBody
import com.evlarix.Interlocution.entity.ChannelGiftOrderBody
import com.evlarix.Interlocution.entity.IapNotifyBody
import com.evlarix.Interlocution.entity.LimitBody
import com.evlarix.Interlocution.entity.LimitDeleteBody
import com.evlarix.Interlocution.entity.LiveBody
import com.evlarix.Interlocution.entity.LiveMarkBody
import com.evlarix.Interlocution.entity.LiveOutBody
import com.evlarix.Interlocution.entity.MarkBody
import com.evlarix.Interlocution.entity.NickNameBody
import com.evlarix.Interlocution.entity.OrderBody
import com.evlarix.Interlocution.entity.PasswordLessCheckBody
import com.evlarix.Interlocution.entity.ProblemEntity
import com.evlarix.Interlocution.entity.QYBody
import com.evlarix.Interlocution.entity.RechargeBody
import com.evlarix.Interlocution.entity.RecommendResp
import com.evlarix.Interlocution.entity.RecordBody
import com.evlarix.Interlocution.entity.RelatedBody
import com.evlarix.Interlocution.entity.ReservationBody
import com.evlarix.Interlocution.entity.SimpleResult
import com.evlarix.Interlocution.entity.SnsLoginBody2
import com.evlarix.Interlocution.entity.StarBody
import com.evlarix.Interlocution.entity.TypeBody
import com.evlarix.Interlocution.entity.UnconnectedBody
import com.evlarix.Interlocution.entity.UnconnectedBody2
import com.evlarix.Interlocution.entity.UpdateBody
import com.evlarix.Interlocution.entity.VerifyBody
import com.evlarix.Interlocution.entity.VerifyPhoneBody
import com.evlarix.Interlocution.entity.VoiceCodeBody
import com.evlarix.Interlocution.entity.WalletBody
import com.evlarix.Interlocution.entity.WalletEntity
import com.evlarix.Interlocution.entity.WalletNoPwdBody
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {

    /** The free question coupon of the day: {status (0 taken), msg}. */
    @POST("ask/coupons/rush")
    fun rushCoupon(): Observable<JsonObject>

    /**
     *  翻牌/tarot/result/sign
     */
    @GET("brapi/tarot/sign/lists")
    fun getTarotSignLists(): Observable<JsonObject>

    /** The run of days signed in a row, the latest first ({"items"}). */
    @GET("brapi/tarot/list")
    fun getTarotList(): Observable<JsonObject>

    /**
     * 掷筊信息
     * */
    @GET("brapi/shaizi/detail")
    fun getShaiziDetail(): Observable<JsonObject>

    /**
     *  翻牌/tarot/detail
     */
    @GET("brapi/tarot/detail")
    fun getTarotDetail(): Observable<JsonObject>

    /**
     * 注册或登陆
     */
    @POST("wsa/account/device_login")
    fun postDeviceLogin(@Body body: DataBody): Observable<JsonObject>

    /**
     * Sends SnsLoginBody2 as JSON to account/sns_login and returns the reply as a raw JsonObject.
     * The device and ease logins sit under the wsa/ prefix, but this path does not, so it resolves
     * directly under the base URL.
     */
    @POST("account/sns_login")
    fun postSnsLogin(@Body body: SnsLoginBody2): Observable<JsonObject>

    /**
     * Login through the wsa/account/ease_login endpoint with an EaseLoginBody. Like
     * postDeviceLogin, it lives under the wsa/ prefix, and the caller gets back the untyped
     * JsonObject to read the fields it needs.
     */
    @POST("wsa/account/ease_login")
    fun postEaseLogin(@Body body: EaseLoginBody): Observable<JsonObject>

    @POST("forum/abuse/user/{uid}")
    fun postAbuseUser(@Path("uid") uid: String, @Body body: AbuseBody): Observable<JsonObject>

    /**
     * 提交反馈
     */
    @POST("feedback/{udid}")
    fun postFeedback(@Path("udid") udid: String, @Body body: FeedBackBody): Observable<JsonObject>


    /**
     * Forwards Google in-app purchase details in an IapNotifyBody to payment/google_iap_notify.
     * The result is a cold Observable, so the server is told nothing until a caller subscribes.
     * Subscribing twice sends the notification twice.
     */
    @POST("payment/google_iap_notify")
    fun postGoogleIapNotify(@Body body: IapNotifyBody): Observable<JsonObject>

    /**
     * 验证手机号
     */
    @POST("account/verify_phone")
    fun postVerifyPhone(@Body body: VerifyPhoneBody): Observable<JsonObject>

    /**
     * 发送验证码
     */
    @POST("wsa/account/send_verify_code")
    fun postSendVerifyCode(@Body body: DataBody): Observable<JsonObject>

    /**
     * 发送语音验证码
     */
    @POST("account/send_voice_code")
    fun postSendVoiceCode(@Body body: VoiceCodeBody): Observable<JsonObject>

    /**
     * 验证码验证并登录
     */
    @POST("account/sns_verify_and_login")
    fun postSnsVerifyAndLogin(@Body body: VerifyBody): Observable<JsonObject>

    /**
     * 绑定第三方账号
     */
    @POST("account/sns_connect")
    fun postSnsConnect(@Body body: BindGoogleBody): Observable<JsonObject>

    /**
     * 修改手机号
     */
    @POST("account/change_phone")
    fun postChangePhone(@Body body: ChangePhoneBody): Observable<JsonObject>

    /**
     * 随机推荐接单者
     */
    @GET("qiyi/chat/idle/recommend_list")
    fun getIdleRecommendList(
        @Query("num") num: Int,
        @Query("type") type: Int,
        @Query("diamonds") diamonds: String
    ): Observable<RecommendResp>

    /**
     * 匹配接单者
     */
    @POST("ask/chat/connect")
    fun postChatConnect(@Body body: ConnectBody): Observable<JsonObject>

    /**
     * 设置昵名
     * */
    @PUT("forum/profile/nickname")
    fun putNickname(@Body body: NickNameBody): Observable<JsonObject>

    /**
     * 设置主页我的信息
     * */
    @PUT("brapi/me/update")
    fun putMeUpdate(@Body body: RequestBody): Observable<JsonObject>

    /**
     * 获取当前登陆我的信息
     * */
    @GET("brapi/me/get")
    fun getMe(): Observable<JsonObject>

    /**
     * 获取登陆中心token
     * */
    @GET("msg-center/token")
    fun getMsgToken(): Observable<JsonObject>

    /**
     * 更新消息中心token
     * */
    @GET("msg-center/token/update")
    fun getTokenUpdate(): Observable<JsonObject>

    /**
     * 获取消息中心咨询消息
     * */
    @GET("msg-center/consult/msg")
    fun getConsultMsg(@Query("consult_id") consultId: Int): Observable<JsonObject>

    /**
     * 获取客服账号
     * */
    @GET("msg-center/service_accid")
    fun getServiceAccid(@Query("consult") consult: Int): Observable<JsonObject>

    /**
     * 获取客服账号（含未发送标记）
     * */
    @GET("msg-center/service_accid")
    fun getServiceAccidWithUnsend(
        @Query("consult") consult: Int,
        @Query("un_send") unSend: Int
    ): Observable<JsonObject>

    /**
     * 获取启动页广告
     * */
    @GET("splash")
    fun getSplash(): Observable<JsonObject>

    /**
     * Fetches a live-room recommendation with no parameters. postLiveRecommendAccept at the end of
     * the interface posts to the sub-path qiyi/live/recommend/accept, also with no body content.
     */
    @GET("qiyi/live/recommend")
    fun getQiyiLiveRecommend(): Observable<JsonObject>

    /**
     * Posts a WalletBody to payment/wallet. The interface keeps separate wallet endpoints for the
     * other steps: postWalletNoPwd posts to payment/wallet_no_pwd, and postPasswordLessCheck and
     * postPasswordLessOpen go to store/wallet/... paths. Each takes its own body type or none.
     */
    @POST("payment/wallet")
    fun postPaymentWallet(@Body body: WalletBody): Observable<JsonObject>

    /**
     * 获取充值档位
     * */
    @GET("payment/diamonds_v2")
    fun getDiamondsV2(@Query("pay_type") payType: Int): Observable<JsonObject>

    /**
     * 获取可用的支付方式
     * */
    @GET("payment/availablePayTypesV2")
    fun getAvailablePayTypes(@Query("region") country: String): Observable<JsonObject>

    /**
     * 获取充值说明
     * */
    @GET("payment/rechargeNote/{payTypeId}")
    fun getRechargeNote(
        @Path("payTypeId") payTypeId: Int,
        @Query("hasHref") hasHref: Int,
        @Query("is_foreign") isForeign: String
    ): Observable<JsonObject>

    /**
     * Asks for the latest version, with both Int arguments turned into query strings. For example,
     * v = 120 and manual = 1 give version/latest?v=120&manual=1.
     */
    @GET("version/latest")
    fun getLatestVersion(@Query("v") v: Int, @Query("manual") manual: Int): Observable<JsonObject>

    /**
     * Reads the billing configuration. Both src and r are sent as query parameters, URL-encoded by
     * Retrofit, so a value containing "&" or a space does not break the query string.
     */
    @GET("payment/billingConfig")
    fun getBillingConfig(
        @Query("src") src: String,
        @Query("r") r: String
    ): Observable<JsonObject>

    /**
     * 获取用户消息中心
     * */
    @GET("msgbox")
    fun getMessageBox(@Query("num") num: Int): Observable<JsonArray>

    /**
     * 获取消息
     * */
    @GET("msgbox/sys")
    fun getSysMessages(@QueryMap hashMap: HashMap<String, Any>): Observable<JsonArray>

    /**
     * 删除消息
     * */
    @DELETE("msgbox/sys/{id}")
    fun deleteSysMessage(@Path("id") id: String): Observable<JsonObject>

    /**
     * 反馈消息
     * */
    @GET("feedback/{udid}")
    fun getFeedback(
        @Path("udid") udid: String, @Query("since_id") since: Int,
        @Query("max_id") maxId: Int
    ): Observable<JsonArray>

    /**
     * 星座相关
     * */
    @GET("brapi/tarot/sign")
    fun getTarotSign(): Observable<JsonObject>

    /**
     * 获取钱包
     * */
    @GET("store/wallet")
    fun getWallet(): Observable<WalletEntity>

    /**
     * 获取直播间礼物列表
     * */
    @GET("ask/live/gift/list")
    fun getLiveGiftList(): Observable<JsonObject>

    /**
     * 数据上报
     * */
    @POST("service/report")
    fun postServiceReport(@Body body: ArrayList<JsonObject>): Observable<String>

    /**
     * 获取上传token
     * */
    @GET("upload/token")
    fun getUploadToken(@Query("scope") key: String): Observable<JsonObject>

    /**
     * Fetches forum info with no arguments. The whole reply is returned as a JsonObject, and no
     * field is mapped here.
     */
    @GET("forum/info")
    fun getForumInfo(): Observable<JsonObject>

    /**
     * 获取用户管控状态
     * */
    @GET("forum/control/user/status")
    fun getUserControlStatus(): Observable<JsonObject>

    /**
     * 接单者关注
     * */
    @POST("forum/following/{uid}")
    fun postFollowUser(@Path("uid") uid: String): Observable<JsonObject>

    /**
     * 接单者取消关注
     * */
    @DELETE("forum/following/{uid}")
    fun deleteFollowing(@Path("uid") uid: String): Observable<JsonObject>

    /**
     * Shares its URL, forum/following/{uid}, with postFollowUser above. That method posts an empty
     * body, while this one serializes a FollowRequestBody as JSON, so callers choose this variant
     * when extra follow fields must reach the server.
     */
    @POST("forum/following/{uid}")
    fun postFollowing(@Path("uid") uid: String, @Body body: FollowRequestBody): Observable<JsonObject>

    /**
     * A POST with neither path, query nor body arguments. Retrofit therefore sends an empty
     * request body to account/help, and the JsonObject reply is all the caller receives.
     */
    @POST("account/help")
    fun postAccountHelp(): Observable<JsonObject>

    /**
     * 今日运势
     * */
    @GET("dailyforcast")
    fun getDailyForecast(
        @Query("y") y: Int, @Query("m") m: Int, @Query("d") d: Int, @Query("l") l: Int,
        @Query("o") o: Int
    ): Observable<JsonObject>

    /**
     * One of the few calls whose reply is mapped straight onto an entity, AnswerTipsEntity, rather
     * than a raw JsonObject. The JSON field names must match what that class expects, or the
     * mismatched fields are left at their defaults by the converter.
     */
    @GET("qiyi/ask/notAnswerTips")
    fun getNotAnswerTips(): Observable<AnswerTipsEntity>

    /**
     * 获取余额状态
     * */
    @GET("qiyi/chat/{channel}/balance/status")
    fun getChannelBalanceStatus(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * 获取星座详情
     * */
    @GET("brapi/tarot/result")
    fun getTarotResultAll(): Observable<JsonObject>

    /**
     * 获取星座详情
     * */
    @GET("brapi/tarot/result")
    fun getTarotResult(@Query("limit") limit: Int): Observable<JsonObject>

    /**
     * Posts a FilterMsgBody and returns an untyped JsonObject. Its path has no leading slash, so
     * it is appended to the base URL's path. postLiveFilterMessage below starts its path with "/",
     * so Retrofit resolves that one from the host root, and it maps the reply onto FilterContent.
     */
    @POST("ask/live/filter_message")
    fun postLiveFilterMsg(@Body body: FilterMsgBody): Observable<JsonObject>

    /**
     * 获取直播审核词汇
     * */
    @POST("/ask/live/filter_message")
    fun postLiveFilterMessage(@Body body: FilterMessage): Observable<FilterContent>

    /**
     * 获取占卜优惠券
     * */
    @GET("divination/coupons")
    fun getDivinationCoupons(@Query("ms_id") msId: Int): Observable<JsonObject>

    /**
     * 更新当前并发
     * */
    @POST("qiyi/queue/update")
    fun postQueueUpdate(@Body body: UpdateBody): Observable<JsonObject>

    /**
     * 删除用户限制
     * */
    @POST("qiyi/chat/user/limit/delete")
    fun postQiyiUserLimitDelete(@Body body: LimitDeleteBody): Observable<JsonObject>

    /**
     * 获取产品入口
     * */
    @GET("entrance/productentrance")
    fun getProductEntrance(@Query("alias") alias: String): Observable<JsonObject>

    /**
     * 获取网易云信用户信息
     * */
    @GET("qiyi/forum/netease/user")
    fun getNeteaseUser(
        @Query("accid") accid: String, @Query("order_id") orderId: String,
        @Query("r") r: String
    ): Observable<JsonObject>

    /**
     * 获取关注列表
     * */
    @GET("forum/ask_following")
    fun getAskFollowing(
        @Query("page") page: Int, @Query("limit") limit: Int,
        @Query("r") r: String
    ): Observable<JsonObject>

    /**
     * 获取接单者信息
     * */
    @GET("forum/profile")
    fun getForumProfile(@Query("expert_uid") expertId: String): Observable<JsonObject>

    /**
     * 获取订单详情
     */
    @GET("divination/order/{orderId}")
    fun getDivinationOrder(@Path("orderId") orderId: String): Observable<JsonObject>

    /**
     * 删除订单
     */
    @DELETE("divination/order/{orderId}")
    fun deleteDivinationOrder(@Path("orderId") orderId: String): Observable<JsonObject>

    /**
     * 语言对应区域
     */
    @GET("config/locale")
    fun getLocaleConfig(): Observable<ConfigEntity>

    /**
     * 展示最新的动态
     */
    @GET("brapi/dynamic/notify")
    fun getDynamicNotify(
        @Query("source") source: String,
        @Query("language") language: String
    ): Observable<JsonObject>

    /**
     * 获取分享配置
     */
    @GET("services/share/config")
    fun getShareConfig(@Query("position") position: String): Observable<JsonObject>

    /**
     * 统计数据上报
     */
    @POST("forum/stat/behavior")
    fun postForumStatBehaviorType(@Body body: TypeBody): Observable<JsonObject>

    /**
     * 统计数据上报
     */
    @POST("forum/stat/behavior")
    fun postForumStatBehavior(@Body body: RelatedBody): Observable<JsonObject>

    /**
     * 接单者订单
     * */
    @GET("ask/latestList")
    fun getLatestList(@Query("limit") limit: Int, @Query("min_id") minId: String): Observable<JsonObject>

    /**
     * 获取随机问题
     * */
    @GET("ask/random_question")
    fun getRandomQuestion(@Query("num") num: Int, @Query("circle_id") circleId: Int): Observable<ProblemEntity>

    /**
     * 进入房间上报
     * */
    @POST("ask/live/{channel}/live_in")
    fun enterLiveChannel(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * 退出房间上报
     * */
    @POST("ask/live/{channel}/live_out")
    fun postLiveOut(
        @Path("channel") channel: String,
        @Body body: LiveOutBody
    ): Observable<JsonObject>

    /**
     * 获取Deeplink 参数
     * */
    @POST("ask/af/link/event")
    fun postAfLinkEvent(@Body body: DeepLinkBody): Observable<DeepLinkEntity>

    /**
     * 生成订单
     * */
    @POST("divination/order")
    fun postDivinationOrder(@Body body: OrderBody): Observable<JsonObject>

    /**
     * Chat login, sending the QYBody as JSON to ask/chat/login. The path sits under ask/ even
     * though the method name says Qiyi, so the name does not tell which path prefix is used.
     */
    @POST("ask/chat/login")
    fun postQiyiChatLogin(@Body body: QYBody): Observable<JsonObject>

    /**
     * 获取IM推荐接单者
     * */
    @GET("qiyi/chat/im/recommend")
    fun getImRecommend(): Observable<RecommendExpertInfoResp>

    /**
     * 建立聊天室
     * */
    @POST("qiyi/chat/{channel}/connected")
    fun postQiyiChatConnected(@Path("channel") channel: String): Observable<JsonObject>

    /**
     * 拒绝聊天队列消息
     * */
    @POST("ask/chat/{channel}/unconnected")
    fun postUnconnectedChat(
        @Path("channel") channel: String,
        @Body body: UnconnectedBody
    ): Observable<JsonObject>

    /**
     * 断开聊天室
     * */
    @POST("ask/chat/{channel}/disconnect")
    fun postDisconnectChat(
        @Path("channel") channel: String,
        @Body body: UnconnectedBody
    ): Observable<JsonObject>

    /**
     * 连接直播间
     * */
    @POST("ask/live/{channel}/connect")
    fun postLiveConnect(
        @Path("channel") channel: String,
        @Body body: LiveBody
    ): Observable<JsonObject>

    /**
     * 获取直播间用户信息
     * */
    @GET("ask/live/user/profile")
    fun getLiveUserProfile(
        @Query("rtm_uid") rtmUid: Int,
        @Query("channel") liveChannel: String
    ): Observable<JsonObject>

    /**
     * 文字聊天打卡
     * */
    @POST("ask/chat/{channel}/mark")
    fun postChatMarkStar(
        @Path("channel") channelId: String,
        @Body body: StarBody
    ): Observable<JsonObject>

    /**
     * 直播音视频打卡
     * */
    @POST("ask/chat/{channel}/mark")
    fun postChatMark(
        @Path("channel") channelId: String,
        @Body body: LiveMarkBody
    ): Observable<JsonObject>

    /**
     * 获取聊天数目
     * */
    @GET("forum/chat/number")
    fun getChatNumber(@Query("expert_uid") expertId: Int): Observable<JsonObject>

    /**
     * 获取广告栏
     * */
    @GET("ask/banner/list")
    fun getBannerList(@Query("alias") alias: String, @Query("country_code") country: String): Observable<JsonObject>

    /**
     * 免密支付
     * */
    @POST("payment/wallet_no_pwd")
    fun postWalletNoPwd(@Body body: WalletNoPwdBody): Observable<JsonObject>

    /**
     * 判断是否需要弹起支付密码
     * */
    @POST("store/wallet/password_less_check")
    fun postPasswordLessCheck(@Body body: PasswordLessCheckBody): Observable<JsonObject>

    /**
     * 开启支付密码
     * */
    @POST("store/wallet/password_less_open")
    fun postPasswordLessOpen(): Observable<JsonObject>

    /**
     * 获取推荐人列表
     * */
    @GET("qiyi/chat/recommend_list_v6")
    fun getQiyiRecommendListV6(
        @Query("identity") identity: Int,
        @Query("evaluate") evaluate: Int,
        @Query("price") price: Int,
        @Query("have_live") haveLive: Int,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<JsonObject>

    /**
     * 获取星盘
     * */
    @GET("qiyi/astro/information/natal")
    fun getAstroNatal(): Observable<JsonElement>

    /**
     * 订阅 优惠券id
     * */
    @POST("ask/open_push/coupon")
    fun postOpenPushCoupon(@Body body: CouponBody): Observable<CouponEntity>

    /**
     * 关注推荐
     * */
    @GET("ask/chat/recommends_for_msg")
    fun getChatRecommendsForMsg(@Query("limit") limit: Int, @Query("is_follow") isFollow: Int): Observable<JsonObject>

    /**
     * 获取打卡关键词
     * */
    @GET("ask/chat/mark/keywords")
    fun getChatMarkKeywords(@Query("type") type: String): Observable<JsonObject>

    /**
     * 获取用户发布的问题
     * */
    @GET("ask/userQuestionList")
    fun getUserQuestionList(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * 获取用户优惠券
     * */
    @GET("ask/coupons")
    fun getCoupons(@Query("page") page: Int, @Query("limit") limit: Int, @Query("type") type: String): Observable<JsonObject>

    /**
     * 获取聊天惊喜彩金
     * */
    @GET("ask/chat/reward")
    fun getChatReward(@Query("live_channel") channel: String): Observable<JsonObject>

    /**
     * 获取聊天惊喜彩金（不限频道）
     * */
    @GET("ask/chat/reward")
    fun getChatRewardAll(): Observable<JsonObject>


    /**
     * Same endpoint as postUnconnectedChat, but the body is an UnconnectedBody2. The converter
     * serializes whatever class is passed, so the JSON fields the server receives follow this
     * class rather than UnconnectedBody.
     */
    @POST("ask/chat/{channel}/unconnected")
    fun postUnconnectedChatV2(@Path("channel") channel: String, @Body body: UnconnectedBody2): Observable<JsonObject>

    /**
     * Disconnect counterpart of postUnconnectedChatV2. It posts an UnconnectedBody2 to the same
     * ask/chat/{channel}/disconnect URL that postDisconnectChat uses with UnconnectedBody. For
     * example, channel "abc" yields ask/chat/abc/disconnect.
     */
    @POST("ask/chat/{channel}/disconnect")
    fun postDisconnectChatV2(@Path("channel") channel: String, @Body body: UnconnectedBody2): Observable<JsonObject>

    /**
     * 解盘
     * */
    @POST("divination/order/{orderId}/mark")
    fun postDivinationOrderMark(@Path("orderId") orderId: String, @Body body: MarkBody): Observable<JsonObject>


    /**
     * 订单完结
     * */
    @POST("divination/order/{orderId}/finish")
    fun postDivinationOrderFinish(@Path("orderId") orderId: String): Observable<JsonObject>

    /**
     * 钱包余额流水
     * */
    @GET("store/wallet/transactions")
    fun getWalletTransactions(@Query("page") page: Int, @Query("limit") limit: Int): Observable<JsonObject>

    /**
     * 获取优惠券弹窗
     * */
    @GET("qiyi/chat/user/discount")
    fun getUserDiscount(): Observable<DiscountEntity>

    /**
     * 当前队列数
     * */
    @GET("qiyi/queue/list")
    fun getQueueList(@Query("channel") channel: String): Observable<JsonObject>

    /**
     * 聊天记录上报
     * */
    @POST("forum/xinyuRecordList")
    fun postXinyuRecordList(@Body body: RecordBody): Observable<JsonObject>

    /**
     * 获取聊天记录
     * */
    @GET("forum/xinyuRecordList")
    fun getXinyuRecordList(): Observable<JsonObject>

    /** Deletes the user's records of the kinds named in the body ({"type": [...]}); "status" 0 when done. */
    @POST("forum/xinyuRecordList")
    fun removeRecord(@Body body: com.evlarix.Interlocution.entity.RecordBody): Observable<JsonObject>

    /**
     * 预约接单者
     * */
    @POST("divination/reservation")
    fun postDivinationReservation(@Body body: ReservationBody): Observable<JsonObject>

    /**
     * 获取聊天筛选项
     * */
    @GET("qiyi/chat/filters/v2")
    fun getChatFilters(): Observable<JsonObject>

    /**
     * 打赏上报
     * */
    @POST("ask/live/gift/order")
    fun postLiveGiftOrder(@Body body: GiftOrderBody): Observable<JsonObject>

    /**
     * 打赏上报
     * */
    @POST("ask/live/gift/order")
    fun postLiveGiftOrderV2(@Body body: ChannelGiftOrderBody): Observable<JsonObject>

    /**
     * Fetches forum activity for the given type string, sent as ?type=…, and maps the reply onto
     * ActivityResp. An empty type still sends the parameter, as type= with no value.
     */
    @GET("forum/activity")
    fun getForumActivity(@Query("type") type: String): Observable<ActivityResp>

    /**
     * 获取占卜师列表
     * */
    @GET("divination/master/list")
    fun getDivinationMasters(@QueryMap hashMap: HashMap<String, Any>): Observable<JsonObject>

    /**
     * 获取审核状态
     * */
    @GET("forum/auditing/status")
    fun getAuditingStatus(): Observable<JsonObject>

    /**
     * 获取占卜师详情
     * */
    @GET("divination/master/{uid}")
    fun getDivinationMaster(@Path("uid") uid: String): Observable<JsonObject>

    /**
     * 获取提示
     * */
    @GET("ask/tips")
    fun getAskTips(@Query("alias") alias: String): Observable<JsonObject>

    /**
     * 首次充值
     * */
    @POST("store/wallet/rechargeAbout")
    fun postRechargeAbout(): Observable<FirstChargeResp>

    /**
     * 钻石充值上报
     * */
    @POST("store/wallet/recharge")
    fun postWalletRecharge(@Body body: RechargeBody): Observable<JsonObject>

    /**
     * 优惠券提醒
     * */
    @GET("ask/coupons/today_count")
    fun getCouponsTodayCount(): Observable<JsonObject>

    /**
     * 抢优惠券
     * */
    @POST("ask/coupons/rush")
    fun postCouponRush(): Observable<JsonObject>

    /**
     * 获取牌阵列表
     * */
    @GET("ask/chat/spread/{id}/lists")
    fun getSpreadLists(@Path("id") id: Int): Observable<JsonObject>

    /**
     * 获取牌阵
     * */
    @GET("ask/chat/spread/navigation")
    fun getSpreadNavigation(): Observable<JsonObject>

    /**
     * 获取牌阵详情
     * */
    @GET("ask/chat/spread/{cid}/detail")
    fun getSpreadDetail(@Path("cid") id: Int): Observable<JsonObject>

    /**
     * 设置用户限制
     * */
    @POST("qiyi/chat/user/limit")
    fun postQiyiUserLimit(@Body body: LimitDeleteBody): Observable<JsonObject>

    /**
     * 直播间运营人员 限制观众
     * */
    @POST("ask/live/user/limit")
    fun postLiveUserLimit(@Body body: LimitBody): Observable<JsonObject>

    /**
     * 直播间运营人员 取出观众
     * */
    @DELETE("ask/live/user/limit")
    fun deleteLiveUserLimit(@Query("uid") uid: Int, @Query("type") type: Int): Observable<JsonObject>

    /**
     * 接受直播推荐
     * */
    @POST("qiyi/live/recommend/accept")
    fun postLiveRecommendAccept(): Observable<JsonObject>
}
