/*
 * Runs a one-to-one chat screen on the NIM SDK. It resolves the peer's session id from intent
 * extras or a notification payload, fetches the peer's profile and then their daily messaging
 * quota from the app's HTTP API, and pulls stored history in pages of 20. Incoming messages and
 * status changes come through NIM observers that onCreate registers and onDestroy unregisters.
 * flushPendingMessages moves queued messages into the adapter's list, clears the unread count and
 * sends a read receipt. Flags set while loading (isCall, isService, consultEnded, showingTip)
 * decide which panels show and whether updateRemainingCount spends a message from the allowance.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.NeteaseUserResp
import com.evlarix.Interlocution.api.parser.NeteaseUserParser
import com.evlarix.Interlocution.entity.NewImChatBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AudioPlayer
import com.evlarix.Interlocution.utils.LayoutChangeListener
import com.evlarix.Interlocution.utils.LiveDataBus
import com.evlarix.Interlocution.utils.PushPayloadUtils
import com.evlarix.Interlocution.utils.ToggleState
import com.evlarix.Interlocution.utils.VoiceRecordHelper
import com.evlarix.Interlocution.utils.WeakHandler
import com.evlarix.Interlocution.utils.emoji.EmoticonPickerView
import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.LinkedList
import java.util.Timer
import app.ui.adapter.ChatDivinerRecommendAdapter
import app.ui.adapter.ImChatAdapter
import emoji.StickerCallback
import app.binding.ChatBinding
import app.imagepicker.UriFileHelper
import app.imagepicker.ImagePickerHelper
import com.evlarix.Interlocution.utils.MessageRequestCallback
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.feature.StatisticsReporter

class NewImChatActivity : BaseActivity() {
    /**
     * Peer profile parsed in loadUserProfile. loadUserStatus does nothing while it is null,
     * because the quota request needs its uid.
     */
    var userInfo: NeteaseUserResp? = null
    /**
     * Peer account. History pulls, sent images and read receipts all use it, and
     * flushPendingMessages keeps only queued messages whose session id equals it.
     */
    var sessionId: String? = null
    /**
     * When true, from the intent extra or MyApplication.isRegistered, loadUserStatus leaves the
     * quota text untouched and updateRemainingCount never decrements remainingChats.
     */
    var isCall = false
    /**
     * Starts from the JSON extras, and the isService intent extra overrides it. It hides the
     * attachment, record and first panel icons and skips the peer status panel.
     */
    var isService = false
    var audioPlayer: AudioPlayer? = null
    /**
     * Messages left today, taken from the server's number field. updateRemainingCount lowers it by
     * one per send and hides the reply panel at zero.
     */
    var remainingChats = 0
    var adapter: ImChatAdapter? = null
    lateinit var permissionHelper: ImagePickerHelper
    var voiceView: NewImChatVoiceView? = null
    var voiceImage: ImageView? = null
    var audioRecorderHelper: VoiceRecordHelper? = null
    var handler: ChatHandler? = null
    /**
     * Queue read by addTipMessage and flushPendingMessages. Each flush pass clears it, so queued
     * messages for other sessions are discarded rather than kept.
     */
    var pendingMessages: LinkedList<IMMessage>? = null
    var messageObserver: IncomingMessageObserver? = null
    var msgStatusObserver: ChatMessageObserver? = null
    /**
     * Selects how historyCallback merges a page: true replaces the whole list with the page, false
     * prepends older messages. onActivityResult sets it back to true before reloading.
     */
    var firstLoad = true
    var isFollowing = false
    var followNumber = 0
    var pendingFlag = false
    /**
     * Set when the server sends a tip text or a number of -1. While it is true,
     * updateRemainingCount shows the reply panel and runs its callback without counting.
     */
    var showingTip = false
    var popupWindow: PopupWindow? = null
    /**
     * autoPlay flag of the voice last started by playVoice. It is passed back to stopPlaying when
     * that voice is stopped in favour of another row.
     */
    var autoPlayVoice = false
    val showSendCounter = true
    /**
     * Filled from the intent JSON and overwritten by the order in the profile response, with null
     * becoming empty.
     */
    var orderId = ""
    /**
     * True only while a status 2 order with a non-zero end time is running. It stops
     * loadUserStatus from redrawing the quota and updateRemainingCount from counting.
     */
    var consultEnded = false
    /**
     * One-shot timer scheduled endTime seconds after a profile load. Each reload cancels and
     * replaces it, and onDestroy cancels it.
     */
    var countdownTimer: Timer? = null
    var giftAdapter: ChatDivinerRecommendAdapter? = null
    val itemHeights = HashMap<Int, Int>()
    /**
     * Count passed to getChatRecommendsForMsg by fetchChatHistory. At 3 it fills exactly one row
     * of the three-column grid set up in onCreate.
     */
    var pageSize = 3
    var chatSource = "imchat"

    lateinit var binding: ChatBinding

    /**
     * Builds the screen in a fixed order: view lookup, session id resolution, flags, network and
     * NIM setup, then listeners. chatSource must be final before loadUserProfile and the recommend
     * adapter read it, and isService before the adapter and panels are configured.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_new_im_chat, null, false)

        // Every view of the layout is required; a missing one is reported by its resource name
        fun <T : View> requireView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnFinishServer = requireView<Button>(R.id.btn_finishServer)
        val followLayout = requireView<RelativeLayout>(R.id.follow_layout)
        val imChatAddIcon = requireView<ImageView>(R.id.im_chat_add_icon)
        val imChatBack = requireView<ImageView>(R.id.im_chat_back)
        val imChatBackUserName = requireView<TextView>(R.id.im_chat_back_user_name)
        val imChatBackUserPhoto = requireView<CircleImageView>(R.id.im_chat_back_user_photo)
        val imChatEdit = requireView<EditText>(R.id.im_chat_edit)
        val imChatFaceIcon = requireView<ImageView>(R.id.im_chat_face_icon)
        val imChatFaceView = requireView<EmoticonPickerView>(R.id.im_chat_face_view)
        val imChatFocus = requireView<TextView>(R.id.im_chat_focus)
        val imChatMore = requireView<ImageView>(R.id.im_chat_more)
        val imChatMoreParent = requireView<ConstraintLayout>(R.id.im_chat_more_parent)
        val imChatOfficial = requireView<TextView>(R.id.im_chat_official)
        val imChatPhone = requireView<ImageView>(R.id.im_chat_phone)
        val imChatPrice = requireView<TextView>(R.id.im_chat_price)
        val imChatSend = requireView<ImageView>(R.id.im_chat_send)
        val imChatSendNumberTv = requireView<TextView>(R.id.im_chat_send_number_tv)
        val imChatSendParent = requireView<ConstraintLayout>(R.id.im_chat_send_parent)
        val imChatVoiceImg = requireView<ImageView>(R.id.im_chat_voice_img)
        val imChatVoiceTv = requireView<TextView>(R.id.im_chat_voice_tv)
        val ivClose = requireView<ImageView>(R.id.iv_close)
        val layoutPlayAudio = requireView<FrameLayout>(R.id.layoutPlayAudio)
        val listFollow = requireView<RecyclerView>(R.id.list_follow)
        val newImChatBottom = requireView<ConstraintLayout>(R.id.new_im_chat_bottom)
        val newImChatBottomMsg = requireView<ConstraintLayout>(R.id.new_im_chat_bottom_msg)
        val newImChatRc = requireView<RecyclerView>(R.id.new_im_chat_rc)
        val newImChatToolbar = requireView<ConstraintLayout>(R.id.new_im_chat_toolbar)
        val statusLayout = requireView<ConstraintLayout>(R.id.status_layout)
        val timer = requireView<Chronometer>(R.id.timer)
        val timerTip = requireView<TextView>(R.id.timer_tip)
        val timerTipContainer = requireView<LinearLayout>(R.id.timer_tip_container)
        requireView<ConstraintLayout>(R.id.top_layout)
        val tvChange = requireView<TextView>(R.id.tv_change)
        val tvDesc = requireView<TextView>(R.id.tv_desc)
        val tvSendGift = requireView<TextView>(R.id.tv_send_gift)
        val tvSendPicture = requireView<TextView>(R.id.tv_send_picture)
        val tvStatus = requireView<TextView>(R.id.tv_status)
        val viewStatus = requireView<View>(R.id.view_status)
        // ChatBinding takes the views in this exact constructor order, so a view added to the
        // layout must be added both to the lookups above and to this argument list.
        binding = ChatBinding(view as ConstraintLayout, btnFinishServer, followLayout, imChatAddIcon, imChatBack, imChatBackUserName, imChatBackUserPhoto, imChatEdit, imChatFaceIcon, imChatFaceView, imChatFocus, imChatMore, imChatMoreParent, imChatOfficial, imChatPhone, imChatPrice, imChatSend, imChatSendNumberTv, imChatSendParent, imChatVoiceImg, imChatVoiceTv, ivClose, layoutPlayAudio, listFollow, newImChatBottom, newImChatBottomMsg, newImChatRc, newImChatToolbar, statusLayout, timer, timerTip, timerTipContainer, tvChange, tvDesc, tvSendGift, tvSendPicture, tvStatus, viewStatus)
        setContentView(binding.rootLayout)
        // Resolution order: the plain SessionId extra comes first, the first object of a NIM
        // notification payload overrides it, and the intent JSON is read only if both leave it
        // null.
        sessionId = intent.getStringExtra("SessionId")
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
            val extra = intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")
            if (extra != null && extra.isNotEmpty()) {
                // The notification content must be a JSON array. Only its first object is read,
                // and a string that does not parse as an array throws JSONException out of
                // onCreate.
                val array = JSONArray(extra)
                if (array.length() > 0) {
                    val obj = array.getJSONObject(0)
                    if (obj.has("sessionId")) {
                        sessionId = obj.optString("sessionId")
                    }
                }
            }
        }
        // orderId, tarotHelper and r are read only when no session id was found above. contactId
        // is read after accid, so it wins when both are present. tarotHelper equal to "1" marks a
        // service chat.
        if (getIntentJson() != null && sessionId == null) {
            val extras = getIntentJson()
            if (extras != null && extras.has("accid")) {
                sessionId = extras.optString("accid")
            }
            if (extras != null && extras.has("orderId")) {
                orderId = extras.optString("orderId")
            }
            if (extras != null && extras.has("contactId")) {
                sessionId = extras.optString("contactId")
            }
            if (extras != null && extras.has("tarotHelper")) {
                isService = extras.optString("tarotHelper") == "1"
            }
            if (extras != null && extras.has("r")) {
                chatSource = extras.optString("r")
            }
        }
        isCall = intent.getBooleanExtra("isCall", false)
        // The application's registered flag forces call mode whatever the isCall extra says.
        if (MyApplication.isRegistered) {
            isCall = true
        }
        // A plain r extra is prepended with a literal "..." separator. For example, r "home" with
        // the default source gives "home...imchat".
        if (intent.getStringExtra("r") != null) {
            val r = intent.getStringExtra("r")
            chatSource = "$r..." + chatSource
        }
        // The extra overrides the value from the JSON extras, which survives only as the default
        // when the extra is absent.
        isService = intent.getBooleanExtra("isService", isService)
        // Runs on the main looper. onDestroy removes every pending message so nothing reaches a
        // destroyed screen.
        handler = ChatHandler(this, Looper.getMainLooper())
        // The player is a shared instance, so onDestroy pauses, releases and nulls its MediaPlayer
        // instead of only dropping this reference.
        audioPlayer = AudioPlayer.instance
        permissionHelper = ImagePickerHelper(this)
        StatisticsReporter.reportEvent("18")
        // The profile request starts with a loading indicator, and its success path goes on to
        // loadUserStatus.
        loadUserProfile(true)
        // The record icon starts selected, and updateSendButton needs that state before it shows
        // the send icon for non-blank text.
        binding.recordIcon.isSelected = true
        adapter = ImChatAdapter(this)
        // isService is copied to the adapter before the adapter is attached to the list.
        adapter!!.isService = isService
        binding.suggestionList.adapter = adapter
        binding.suggestionList.overScrollMode = View.OVER_SCROLL_NEVER
        if (adapter != null) {
            adapter!!.listener = ImChatStateCallback(this)
        }
        // Service chats swap the bottom panels and request the service account id. The result goes
        // to an ActivityResultHandler created with 9.
        if (isService) {
            binding.attachIcon.visibility = View.GONE
            binding.firstPanelIcon.visibility = View.GONE
            binding.recordIcon.visibility = View.GONE
            binding.firstPanelText.visibility = View.VISIBLE
            binding.secondPanelText.visibility = View.GONE
            val apiClient = ApiClient.instance
            // Each request builds a fresh Retrofit from ApiClient's shared OkHttp client and Gson.
            // loadUserStatus, loadUserProfile and fetchChatHistory repeat the same chain.
            val retrofit = Retrofit.Builder().client(apiClient.okHttpClient).addConverterFactory(GsonConverterFactory.create(apiClient.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).baseUrl(ApiClient.BASE_URL).build()
            val apiService = retrofit.create(ApiService::class.java)
            apiService.getServiceAccid(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(ActivityResultHandler(this, 9))
        }
        // The list gets two scroll listeners, this one and ImChatScrollListener below, and both
        // receive every scroll event.
        binding.suggestionList.addOnScrollListener(ChatScrollListener(this))
        binding.messageInput.addTextChangedListener(ImChatTextWatcher(this))
        // The content view and the input field both report layout changes into one ToggleState.
        // Its listener is assigned afterwards, and NewImChatKeyboardListener receives the state
        // changes.
        val toggleState = ToggleState()
        val contentView = this.window.decorView.findViewById<View>(android.R.id.content)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(LayoutChangeListener(contentView, toggleState))
        binding.messageInput.viewTreeObserver.addOnGlobalLayoutListener(LayoutChangeListener(binding.messageInput, toggleState))
        toggleState.listener = NewImChatKeyboardListener(this)
        // A few listener classes serve many views, each built with an integer, so a view's
        // behaviour depends on both the class and the number.
        binding.messageInput.setOnClickListener(ImChatClickListener(this, 5))
        binding.secondPanelIcon.setOnClickListener(ChatActionClickListener(this, 0))
        binding.emojiIcon.setOnClickListener(ImChatClickListener2(this, 0))
        binding.backIcon.setOnClickListener(ImChatClickListener(this, 1))
        binding.fourthActionText.setOnClickListener(ChatActionClickListener(this, 1))
        binding.thirdActionText.setOnClickListener(ImChatClickListener2(this, 1))
        binding.recordIcon.setOnClickListener(ImChatClickListener(this, 2))
        // Voice recording is driven by touch events on the record text, not by clicks.
        binding.recordText.setOnTouchListener(VoiceRecordTouchListener(this))
        binding.suggestionList.addOnScrollListener(ImChatScrollListener(this))
        binding.moreIcon.setOnClickListener(ImChatClickListener2(this, 2))
        binding.attachIcon.setOnClickListener(ImChatClickListener(this, 3))
        binding.nameText.setOnClickListener(ImChatClickListener(this, 6))
        binding.firstPanelIcon.setOnClickListener(ChatActionClickListener(this, 3))
        binding.avatarImage.setOnClickListener(ImChatClickListener2(this, 3))
        // These LiveDataBus subscriptions are tied to this activity. setIsCall and hang_up each
        // get their own handler instance created with 2.
        LiveDataBus.observe("revokeMessage", this, ChatCallbackFunction(this, 2))
        LiveDataBus.observeEvent("setIsCall", this, ChatActionHandler(this, 2))
        LiveDataBus.observeEvent("hang_up", this, ChatActionHandler(this, 2))
        // As CallbackDelegate.onResult2: "/DEL" is a backspace, any other emoji text replaces the
        // selection (or goes in at the cursor, or at the start without one).
        binding.emojiPicker.show(StickerCallback { text ->
            val content = binding.messageInput.text ?: return@StickerCallback
            if (text == "/DEL") {
                binding.messageInput.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else {
                content.replace(maxOf(binding.messageInput.selectionStart, 0), maxOf(binding.messageInput.selectionEnd, 0), text)
            }
        })
        // Created before the NIM observers are registered and before any flush can run.
        pendingMessages = LinkedList()
        messageObserver = IncomingMessageObserver(this, 1)
        // true subscribes. onDestroy passes these same instances with false to unsubscribe, so the
        // fields must not be reassigned in between.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, true)
        msgStatusObserver = ChatMessageObserver(this)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(msgStatusObserver, true)
        // A null argument anchors the first page at the current time.
        loadMessageHistory(null)
        // messageList shows the recommend grid at three columns, with chatSource passed to its
        // adapter.
        binding.messageList.setLayoutManager(GridLayoutManager(this, 3))
        giftAdapter = ChatDivinerRecommendAdapter(this, chatSource)
        binding.messageList.setAdapter(giftAdapter)
    }

    /**
     * Tears down in this order: pending handler messages, the countdown timer and both NIM
     * observers first. Then the shared MediaPlayer is paused, released and cleared, the recorder
     * is destroyed, and a refresh event is posted on LiveDataBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        countdownTimer?.cancel()
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(msgStatusObserver, false)
        if (audioPlayer != null) {
            audioPlayer!!.mediaPlayer?.pause()
            audioPlayer!!.mediaPlayer?.release()
            audioPlayer!!.mediaPlayer = null
        }
        if (audioRecorderHelper != null) {
            val recorder = audioRecorderHelper!!.recorder
            recorder?.destroyAudioRecorder()
        }
        LiveDataBus.post("refresh_chat_message_data", "refresh_chat_message_data")
    }

    /**
     * Leaving the screen resets an active recording through resetState(true). Nothing happens if
     * no recorder exists yet.
     */
    override fun onPause() {
        super.onPause()
        if (audioRecorderHelper != null && audioRecorderHelper!!.recorder != null) {
            audioRecorderHelper!!.resetState(true)
        }
    }

    @SuppressLint("SetTextI18n")
    fun addTipMessage(message: IMMessage, type: Int) {
        pendingMessages?.add(message)
        if (pendingMessages != null) {
            val tip = MessageBuilder.createTipMessage(message.getSessionId(), message.getSessionType())
            when (type) {
                0 -> tip.setContent(this.getString(R.string.message_rejection))
                1 -> tip.setContent(this.getString(R.string.message_re_edit))
            }
            // The tip is marked successful and excluded from unread counts so it never raises the
            // badge for this session.
            tip.setStatus(MsgStatusEnum.success)
            val config = CustomMessageConfig()
            config.enableUnreadCount = false
            tip.setConfig(config)
            pendingMessages!!.add(tip)
        }
        flushPendingMessages()
        binding.messageInput.setText("")
    }

    /**
     * Scrolls to the last index of the adapter's list, so it must run after new items have been
     * added.
     */
    fun scrollToBottom() {
        if (adapter != null) {
            if (adapter!!.messages != null) {
                val position = adapter!!.messages!!.size - 1
                binding.suggestionList.scrollToPosition(position)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun flushPendingMessages() {
        var hasData: Boolean
        do {
            if (pendingMessages != null && pendingMessages!!.size == 0) {
                break
            }
            hasData = false
            if (pendingMessages != null) {
                for (msg in pendingMessages!!) {
                    if (msg.getSessionId() == sessionId) {
                        adapter?.messages?.add(NewImChatBean(msg))
                        hasData = true
                    }
                }
            }
            if (hasData) {
                adapter?.notifyDataSetChanged()
                scrollToBottom()
                val messages = adapter?.messages
                if (messages != null && !messages.isEmpty()) {
                    // firstReceived only tests that some received message exists. The
                    // acknowledgement goes to the last one: in [received A, sent B, received C] it
                    // is C.
                    val firstReceived = messages.firstOrNull { it?.isReceivedMessage == true }
                    if (firstReceived != null) {
                        val lastReceived = messages.lastOrNull { it?.isReceivedMessage == true }
                        if (lastReceived != null) {
                            // Clears the unread count keyed by the sender's account, then sends a
                            // read receipt for that same message.
                            NIMClient.getService(MsgService::class.java).clearUnreadCount(lastReceived.message?.fromAccount, SessionTypeEnum.P2P)
                            NIMClient.getService(MsgService::class.java).sendMessageReceipt(sessionId, lastReceived.message)
                        }
                    }
                }
            }
            if (pendingMessages != null) {
                pendingMessages!!.clear()
            }
        } while (!hasData)
    }

    /**
     * Requests the peer's daily quota by uid and renders it in thirdPanelText. is_follow is 1 when
     * following. follow_number is the extra allowance offered after following. msg is a server tip
     * that replaces the quota. number is the messages left, where -1 hides the quota panels and 0
     * means used up. All four fields must be present, or the .asInt/.asString access on a missing
     * field throws.
     */
    fun loadUserStatus() {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder().client(apiClient.okHttpClient).addConverterFactory(GsonConverterFactory.create(apiClient.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).baseUrl(ApiClient.BASE_URL).build()
        val apiService = retrofit.create(ApiService::class.java)
        if (userInfo != null) {
            apiService.getChatNumber(userInfo!!.uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {
                    this@NewImChatActivity.hideLoading()
                }

                override fun onStart() {
                    this@NewImChatActivity.showLoading()
                }

                override fun onSuccess(response: JsonObject) {
                    val obj = response
                    this@NewImChatActivity.hideLoading()
                    this@NewImChatActivity.scrollToBottom()
                    // During a timed consultation or in call mode, only the loading indicator and
                    // scroll run, and the panels keep their state.
                    if (!consultEnded) {
                        if (!isCall) {
                            showingTip = false
                            if (showSendCounter) {
                                binding.recordPanel.visibility = View.VISIBLE
                            }
                            isFollowing = (obj.get("is_follow").asInt == 1)
                            followNumber = obj.get("follow_number").asInt
                            // A non-empty msg takes precedence over number. In that case and in
                            // the -1 case, remainingChats keeps its previous value.
                            if (obj.get("msg").asString.isNotEmpty()) {
                                showingTip = true
                                binding.replyPanel.visibility = View.GONE
                                binding.nameText.visibility = View.GONE
                                binding.thirdPanelText.text = obj.get("msg").asString
                            } else if (obj.get("number").asInt == -1) {
                                showingTip = true
                                binding.thirdPanelText.visibility = View.GONE
                                binding.recordPanel.visibility = View.GONE
                            } else {
                                // Example: number 3, is_follow 0 and follow_number 2 give
                                // "您可以发3条私信，关注后可再发2条" with nameText visible.
                                remainingChats = obj.get("number").asInt
                                if (obj.get("number").asInt == 0) {
                                    binding.replyPanel.visibility = View.GONE
                                    if (isFollowing) {
                                        binding.nameText.visibility = View.GONE
                                        binding.thirdPanelText.text = "今天私信次数已经用完"
                                    } else {
                                        binding.nameText.visibility = View.VISIBLE
                                        if (followNumber > 0) {
                                            binding.thirdPanelText.text = "今天私信次数已经用完，关注后可再发" + followNumber + "条"
                                        } else {
                                            binding.thirdPanelText.text = "今天私信次数已经用完"
                                        }
                                    }
                                } else {
                                    binding.replyPanel.visibility = View.VISIBLE
                                    if (obj.get("number").asInt != -1) {
                                        if (obj.get("is_follow").asInt == 1) {
                                            binding.nameText.visibility = View.GONE
                                            binding.thirdPanelText.text = "今天您可以向Ta发送" + obj.get("number").asInt + "条私信"
                                        } else {
                                            binding.nameText.visibility = View.VISIBLE
                                            if (obj.get("follow_number").asInt > 0) {
                                                binding.thirdPanelText.text = "您可以发" + obj.get("number").asInt + "条私信，关注后可再发" + obj.get("follow_number").asInt + "条"
                                            } else {
                                                binding.thirdPanelText.text = "您可以发" + obj.get("number").asInt + "条私信"
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Pulls up to 20 stored messages before the anchor through NIM and hands them to
     * historyCallback. Without a previous message, an empty message stamped with the current time
     * is the anchor, so the newest page comes back.
     */
    fun loadMessageHistory(lastMessage: NewImChatBean?) {
        var anchor = lastMessage?.message
        if (lastMessage == null || anchor == null) {
            anchor = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, System.currentTimeMillis())
        }
        NIMClient.getService(MsgService::class.java).pullMessageHistory(anchor, 20, false, false).setCallback(historyCallback)
    }

    /**
     * Pages arrive newest first. The first load reverses the page into chronological order and
     * replaces the list. Later loads insert each message at index 0, so the page [C, B, A] ends up
     * at the top as A, B, C in time order.
     */
    val historyCallback: RequestCallback<List<IMMessage>> = object : RequestCallback<List<IMMessage>> {
        override fun onSuccess(param: List<IMMessage>?) {
            if (param != null && !param.isEmpty()) {
                // Only a non-empty page ends the first-load phase here, so an empty first result
                // leaves firstLoad true for the next page.
                if (firstLoad) {
                    adapter?.messages?.clear()
                    for (msg in param.reversed()) {
                        adapter?.messages?.add(NewImChatBean(msg))
                    }
                    adapter?.notifyDataSetChanged()
                    scrollToBottom()
                    firstLoad = false
                    val messages = adapter?.messages
                    if (messages != null && !messages.isEmpty()) {
                        val firstReceived = messages.firstOrNull { it?.isReceivedMessage == true }
                        if (firstReceived != null) {
                            val lastReceived = messages.lastOrNull { it?.isReceivedMessage == true }
                            if (lastReceived != null) {
                                NIMClient.getService(MsgService::class.java).clearUnreadCount(lastReceived.message?.fromAccount, SessionTypeEnum.P2P)
                                NIMClient.getService(MsgService::class.java).sendMessageReceipt(sessionId, lastReceived.message)
                            }
                        }
                    }
                } else {
                    for (msg in param) {
                        adapter?.messages?.add(0, NewImChatBean(msg))
                    }
                    // Only the inserted range is announced, so rows already on screen keep their
                    // positions.
                    adapter?.notifyItemRangeInserted(0, param.size)
                }
            }
        }

        // A failure also ends the first-load phase, so the next successful page is prepended
        // instead of replacing the list.
        override fun onFailed(code: Int) {
            firstLoad = false
        }

        override fun onException(exception: Throwable?) {
            firstLoad = false
        }
    }

    /**
     * Fetches the peer's profile for sessionId and chatSource, then updates the title, status
     * panels, order state and avatar, and finally chains loadUserStatus. Nothing is requested
     * while sessionId is null. showLoading only controls the indicator at start, so
     * onActivityResult reloads without one.
     */
    fun loadUserProfile(showLoading: Boolean) {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder().client(apiClient.okHttpClient).addConverterFactory(GsonConverterFactory.create(apiClient.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).baseUrl(ApiClient.BASE_URL).build()
        val apiService = retrofit.create(ApiService::class.java)
        if (sessionId != null) {
            apiService.getNeteaseUser(sessionId!!, "", chatSource).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {
                    this@NewImChatActivity.hideLoading()
                    Toast.makeText(this@NewImChatActivity, e.msg, Toast.LENGTH_SHORT).show()
                }

                override fun onStart() {
                    if (!this@NewImChatActivity.isFinishing()) {
                        if (showLoading) {
                            this@NewImChatActivity.showLoading("")
                        }
                    }
                }

                override fun onSuccess(response: JsonObject) {
                    this@NewImChatActivity.hideLoading()
                    val resp: NeteaseUserResp? = try {
                        NeteaseUserParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (resp != null) {
                        // Stored before loadUserStatus is called at the end, because that request
                        // reads userInfo.uid.
                        userInfo = resp
                        binding.titleText.text = resp.nickname
                        adapter?.isLoading = true
                        if (!isService) {
                            binding.callPanel.visibility = View.VISIBLE
                            binding.firstPanelIcon.visibility = View.VISIBLE
                            // status 1 selects the live icon and any other value the call icon.
                            // chat_switch 0 shows the break state. Otherwise status 1 or 2 shows
                            // busy and any other status shows the unused label.
                            if (resp.status == 1) {
                                binding.firstPanelIcon.setImageResource(R.drawable.icon_chat_live)
                            } else {
                                binding.firstPanelIcon.setImageResource(R.drawable.icon_chat_call)
                            }
                            if (resp.chat_switch == 0) {
                                binding.divider.setBackgroundResource(R.drawable.shape_white_dot_bg)
                                binding.fifthActionText.text = this@NewImChatActivity.getString(R.string.breaks)
                                binding.fifthActionText.setTextColor(ContextCompat.getColor(this@NewImChatActivity, R.color.color_D2D2D2))
                            } else {
                                val status = userInfo?.status
                                if (status != 1 && status != 2) {
                                    binding.divider.setBackgroundResource(R.drawable.shape_1ec274_circle_bg)
                                    binding.fifthActionText.text = this@NewImChatActivity.getString(R.string.unused)
                                    binding.fifthActionText.setTextColor(ContextCompat.getColor(this@NewImChatActivity, R.color.color_1EC274))
                                } else {
                                    binding.divider.setBackgroundResource(R.drawable.shape_dd3232_circle_bg)
                                    binding.fifthActionText.text = this@NewImChatActivity.getString(R.string.busy)
                                    binding.fifthActionText.setTextColor(ContextCompat.getColor(this@NewImChatActivity, R.color.color_DD3232))
                                }
                            }
                        }
                        // An order waiting for evaluation without an end time leaves the button without a click listener
                        run setClick@{
                            val master = resp.masterEntity
                            if (master != null) {
                                binding.secondActionText.visibility = View.VISIBLE
                                binding.secondActionText.text = master.serName
                                binding.callPanel.visibility = View.GONE
                                // The order's id replaces any orderId from the intent extras.
                                orderId = master.orderId ?: ""
                                // Example: status 2 with endTime 90 sets consultEnded, shows the
                                // finish label and schedules ImChatTimerTask after 90000 ms.
                                // Status 3 offers evaluation and restores the call panel. Status 4
                                // sets the again-consult label but hides the button. Any other
                                // status hides the button.
                                when (master.status) {
                                    2 -> {
                                        binding.sendButton.visibility = View.VISIBLE
                                        if (master.endTime == 0L) {
                                            consultEnded = false
                                            binding.sendButton.text = this@NewImChatActivity.getString(R.string.go_evaluate)
                                            return@setClick
                                        }
                                        consultEnded = true
                                        binding.sendButton.text = this@NewImChatActivity.getString(R.string.finish_consult)
                                        val delay = master.endTime
                                        // The previous timer is cancelled first, so repeated
                                        // profile loads never leave more than one pending task.
                                        if (countdownTimer != null) {
                                            countdownTimer!!.cancel()
                                        }
                                        countdownTimer = Timer()
                                        // java.util.Timer fires on its own background thread.
                                        // endTime is counted in seconds, hence the factor of 1000.
                                        countdownTimer!!.schedule(ImChatTimerTask(this@NewImChatActivity), delay * 1000)
                                    }

                                    3 -> {
                                        binding.sendButton.visibility = View.VISIBLE
                                        consultEnded = false
                                        binding.sendButton.text = this@NewImChatActivity.getString(R.string.go_evaluate)
                                        binding.secondActionText.visibility = View.GONE
                                        binding.callPanel.visibility = View.VISIBLE
                                    }

                                    4 -> {
                                        consultEnded = false
                                        binding.sendButton.text = this@NewImChatActivity.getString(R.string.again_consult)
                                        binding.sendButton.visibility = View.GONE
                                        binding.secondActionText.visibility = View.GONE
                                        binding.callPanel.visibility = View.VISIBLE
                                    }

                                    else -> binding.sendButton.visibility = View.GONE
                                }
                            }
                            // Reached for every outcome except the early return above, including
                            // when masterEntity is null.
                            val listener = ImChatClickListener(this@NewImChatActivity, 0)
                            binding.sendButton.setOnClickListener(listener)
                        }
                        adapter?.pendingPosition = resp.uid
                        binding.voicePanel.visibility = View.VISIBLE
                        val avatarUrl = resp.avatar
                        // Glide is called only while the resolved activity is neither finishing
                        // nor destroyed.
                        val activity: Activity? = UriFileHelper.findActivity(this@NewImChatActivity)
                        if (activity != null) {
                            if (!activity.isFinishing && !activity.isDestroyed) {
                                Glide.with(this@NewImChatActivity).load(avatarUrl).into(binding.avatarImage)
                            }
                        }
                        loadUserStatus()
                    }
                }
            })
        }
    }

    /**
     * Toggles playback of the audio message at position. A row other than the last played one
     * starts its clip and stops the previous voice. The same row while playing stops it, and the
     * same row while idle plays it again. The message is marked read and saved before playing.
     * Non-audio messages, rows with no laid-out view and positions past the adapter count do
     * nothing.
     */
    fun playVoice(position: Int, autoPlay: Boolean, stopOther: Boolean) {
        val activity = this
        // The position is boxed in an IntRef shared with the playback callbacks. It is incremented
        // after playback starts, so a callback that reads it later sees position + 1.
        val currentPosition = Ref.IntRef()
        currentPosition.element = position
        if (activity.adapter != null && position < activity.adapter!!.getItemCount()) {
            val swipeRefresh = activity.adapter?.messages?.get(currentPosition.element)
            if (swipeRefresh != null) {
                val imessage = activity.adapter?.messages?.get(currentPosition.element)?.message
                // Captures whether the status value was 3 before this call marks the message read,
                // and passes it to both callback types.
                val rootView = imessage?.getStatus()?.value == 3
                val carImg = NewImChatVoiceView(activity, position)
                if (imessage != null) {
                    if (imessage.getMsgType() == MsgTypeEnum.audio) {
                        imessage.setStatus(MsgStatusEnum.read)
                        NIMClient.getService(MsgService::class.java).updateIMMessageStatus(imessage)
                        // findViewByPosition returns null for rows that are not laid out, and then
                        // nothing plays.
                        val findViewByPosition = activity.binding.suggestionList.getLayoutManager()?.findViewByPosition(currentPosition.element)
                        if (findViewByPosition != null) {
                            val voiceImage = findViewByPosition.findViewById<ImageView?>(R.id.im_chat_voice_img)
                            if (voiceImage != null) {
                                // The cast depends on the audio type check above. The value passed
                                // to playUrl is the attachment's URL.
                                val size = (imessage.getAttachment() as AudioAttachment).getUrl()
                                if (activity.voiceImage != voiceImage) {
                                    carImg.startPlaying(voiceImage, autoPlay)
                                    if (activity.audioPlayer != null) {
                                        activity.audioPlayer!!.playUrl(activity, size, VoiceToggleCallback(carImg, voiceImage, autoPlay, rootView, stopOther, activity, currentPosition))
                                    }
                                    // The earlier voice is stopped after the new one starts, using
                                    // its own saved autoPlay flag, and the player is paused only
                                    // if it is still playing.
                                    if (activity.voiceView != null && activity.voiceView!!.voicePlay) {
                                        activity.voiceView!!.stopPlaying(activity.voiceImage, activity.autoPlayVoice)
                                        if (activity.audioPlayer != null && activity.audioPlayer!!.mediaPlayer != null && activity.audioPlayer!!.mediaPlayer!!.isPlaying()) {
                                            activity.audioPlayer!!.mediaPlayer?.pause()
                                        }
                                    }
                                } else if (activity.voiceView != null && activity.voiceView!!.voicePlay) {
                                    activity.voiceView!!.stopPlaying(activity.voiceImage, autoPlay)
                                    if (activity.audioPlayer != null && activity.audioPlayer!!.mediaPlayer != null && activity.audioPlayer!!.mediaPlayer!!.isPlaying()) {
                                        activity.audioPlayer!!.mediaPlayer?.pause()
                                    }
                                } else {
                                    if (activity.voiceView != null) {
                                        activity.voiceView!!.startPlaying(activity.voiceImage, autoPlay)
                                    }
                                    if (activity.audioPlayer != null) {
                                        activity.audioPlayer!!.playUrl(activity, size, VoicePlayCallback(activity, autoPlay, currentPosition, rootView))
                                    }
                                }
                                // Recorded as the current voice whichever branch ran, so the next
                                // call compares its row against this one.
                                activity.voiceImage = voiceImage
                                activity.voiceView = carImg
                                activity.autoPlayVoice = autoPlay
                                currentPosition.element++
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    fun sendImage(filePath: String?) {
        val builder = PushPayloadUtils.instance
        val str = sessionId
        val cb = ChatCallbackFunction(this, 0)
        val cbf: (Int, IMMessage) -> Unit = { code, msg -> ChatResultHandler(this, 1).invoke(code, msg) }
        if (str != null && !str.isEmpty() && filePath != null && !filePath.isEmpty()) {
            val file = File(filePath)
            val message = MessageBuilder.createImageMessage(str, SessionTypeEnum.P2P, file, file.getName())!!
            builder.addSessionIdToPushPayload(message)
            NIMClient.getService(MsgService::class.java).sendMessage(message, false).setCallback(MessageRequestCallback(cb, message, cbf))
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateRemainingCount(callback: () -> Unit) {
        when {
            showingTip -> {}
            consultEnded -> {}
            isCall -> {}
            else -> {
                // With nothing left, the callback is skipped entirely and the reply panel stays
                // hidden.
                if (remainingChats <= 0) {
                    binding.replyPanel.visibility = View.GONE
                    return
                }
                remainingChats--
                if (isFollowing) {
                    binding.nameText.visibility = View.GONE
                    binding.thirdPanelText.text = "今天您可以向Ta发送" + remainingChats + "条私信"
                } else {
                    binding.nameText.visibility = View.VISIBLE
                    if (followNumber > 0) {
                        binding.thirdPanelText.text = "您可以发" + remainingChats + "条私信，关注后可再发" + followNumber + "条"
                    } else {
                        binding.thirdPanelText.text = "您可以发" + remainingChats + "条私信"
                    }
                }
                callback()
                if (remainingChats <= 0) {
                    binding.replyPanel.visibility = View.GONE
                    if (isFollowing) {
                        binding.nameText.visibility = View.GONE
                        binding.thirdPanelText.text = "今天私信次数已经用完"
                    } else {
                        binding.nameText.visibility = View.VISIBLE
                        if (followNumber > 0) {
                            binding.thirdPanelText.text = "今天私信次数已经用完，关注后可再发" + followNumber + "条"
                        } else {
                            binding.thirdPanelText.text = "今天私信次数已经用完"
                        }
                    }
                } else {
                    binding.replyPanel.visibility = View.VISIBLE
                }
                return
            }
        }
        binding.replyPanel.visibility = View.VISIBLE
        callback()
    }

    /**
     * The send icon shows only for non-blank text while the record icon is selected. Input made
     * only of whitespace counts as empty.
     */
    fun updateSendButton() {
        if (binding.messageInput.text.toString().trim().isEmpty()) {
            binding.secondPanelIcon.visibility = View.GONE
        } else {
            if (binding.recordIcon.isSelected) {
                binding.secondPanelIcon.visibility = View.VISIBLE
            } else {
                binding.secondPanelIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Request codes 1 and 3 reload the profile silently and rebuild history from the newest page,
     * whatever the result code. firstLoad is set before loadMessageHistory so the returned page
     * replaces the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (3 == requestCode || 1 == requestCode) {
            loadUserProfile(false)
            firstLoad = true
            loadMessageHistory(null)
        }
    }

    /**
     * tipView is lateinit and must be assigned before a message with what == 1 is handled, or the
     * access throws.
     */
    class ChatHandler(context: Any, looper: Looper) : WeakHandler<Any>(context, looper) {
        lateinit var tipView: View

        /**
         * Messages with any what other than 1 are ignored.
         */
        override fun onMessage(o: Any, msg: Message) {
            val act = o as NewImChatActivity
            if (msg.what == 1) {
                tipView.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        /** Opens the chat with sessionId; r names where the user came from. */
        fun start(context: Context, sessionId: String?, r: String?) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("r", r)
            context.startActivity(intent)
        }

        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the chat can be started from a context that is not an
         * activity.
         */
        fun startChat(context: Context, sessionId: String, r: String) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("r", r)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Sets the isService extra, which onCreate lets override the tarotHelper value from the
         * JSON extras.
         */
        fun startServiceChat(context: Context, sessionId: String, r: String) {
            val intent = Intent(context, NewImChatActivity::class.java)
            intent.putExtra("SessionId", sessionId)
            intent.putExtra("isService", true)
            intent.putExtra("r", r)
            context.startActivity(intent)
        }

        @JvmStatic
        fun fetchChatHistory(activity: NewImChatActivity) {
            val apiClient = ApiClient.instance
            val retrofit = Retrofit.Builder().client(apiClient.okHttpClient).addConverterFactory(GsonConverterFactory.create(apiClient.gson)).addCallAdapterFactory(RxJava3CallAdapterFactory.create()).baseUrl(ApiClient.BASE_URL).build()
            val apiService = retrofit.create(ApiService::class.java)
            apiService.getChatRecommendsForMsg(activity.pageSize, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(NewImChatCallback(activity))
        }
    }
}
