package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.app.Dialog
import android.media.SoundPool
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.ui.adapter.ChannelMsgAdapter
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LiveUserInfo
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.VoiceConnectedEntity
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import app.binding.LiveChannelBinding
import app.dispatch.GiftQueueManager
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import java.util.ArrayList
import java.util.LinkedList
import java.util.Timer
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveChannelFragment : BaseFragment() {

    lateinit var binding: LiveChannelBinding
    var hostActivity: Activity? = null
    var channelHelper: LiveChannelHelper? = null
    var liveActionApi: LiveActionInterface? = null
    var messageAdapter: ChannelMsgAdapter? = null
    var giftAnimator: GiftQueueManager? = null
    val logTag: String

    val viewers = ArrayList<LiveViewerEntity>()
    val chatMessages = LinkedList<LiveMsgEntity>()
    val giftMessages = LinkedList<LiveMsgEntity>()

    val uidList = ArrayList<Int>()
    var elapsedSeconds = 0
    var cancelButton: TextView? = null
    var followContainer: TextView? = null
    var followButton: Button? = null

    var confirmDialog: Dialog? = null
    var tipsDialog: Dialog? = null
    var countdownTimer1: Timer? = null
    var countdownTimer2: Timer? = null

    var channelId: String? = null
    var callStatus2 = 0
    var currentUser: LiveUserResp? = null
    var soundPool: SoundPool? = null
    var callStatus1 = 0
    var countdown = 0
    var connected = false
    var micEnabled = false
    var speakerEnabled = false
    var queueList: ArrayList<QueueListResp.QueueListBean> = ArrayList()
    var pageSize = 2

    var currentUid = 0
    var anchorAvatar: String? = null
    var liveName: String? = null
    var anchorName: String? = null
    var liveTitle: String? = ""
    val micUidList = ArrayList<Int>()

    fun bindListeners() {
        updateMicIcon()
        updateSpeakerIcon()
        binding.layoutLinkMic.btnMic.setOnClickListener(LiveClickListener(this, 5))
        binding.layoutLinkMic.btnSpeaker.setOnClickListener(LiveActionClickListener(this, 6))
        binding.layoutLinkMic.btnMinimize.setOnClickListener(LiveViewClickListener(this, 6))
        binding.layoutLinkMic.btnClose.setOnClickListener(LiveClickListener(this, 6))
        binding.layoutLinkMic.btnHangUp.setOnClickListener(LiveActionClickListener(this, 7))
    }

    /**
     * Called for each live-state message. Does nothing once the host activity is gone, or when the
     * current user's chat_type is 1.
     */
    fun onLiveStateChanged(liveMsgEntity: LiveMsgEntity) {
        if (!isActivityAlive()) {
            return
        }

        val user = currentUser
        if (user != null && user.chat_type == 1) {
            return
        }
        // A zero liveLMDuartionTime marks a fresh state rather than a resumed one, so the welcome
        // banner is shown only then.
        if (liveMsgEntity.liveLMDuartionTime == 0) {
            showWelcomeBanner(liveMsgEntity)
        }
        // callStatus2 selects the layout: 0 shows the waiting view, 1 shows the mic user with the
        // mic and hang-up buttons hidden, and 2 shows the hang-up button.
        when (callStatus2) {
            0 -> {
                binding.layoutLinkMic.layoutApplyTip.visibility = View.GONE
                binding.layoutWaiting.visibility = View.VISIBLE

                // Requires a non-null avatar; a null one throws here.
                val avatar = liveMsgEntity.avatar!!
                // Avatars served from this host are swapped for the default avatar built from the
                // sender's uid.
                if (avatar.contains("thirdwx.qlogo.cn", ignoreCase = false)) {
                    val defaultUrl = AppHelper.getInstance().getDefaultAvatarUrl(liveMsgEntity.uid.toString())
                    com.bumptech.glide.b_2.b(context)
                        .d(this)
                        .k(AppUtils.appendM2Suffix(defaultUrl))
                        .b()
                        .E(binding.ivWaitingAvatar)
                } else {
                    com.bumptech.glide.b_2.b(context)
                        .d(this)
                        .k(AppUtils.appendM2Suffix(liveMsgEntity.lmAvatar))
                        .b()
                        .E(binding.ivWaitingAvatar)
                }
            }

            1 -> {
                MyApplication.isLoggingIn = true

                com.bumptech.glide.b_2.b(context)
                    .d(this)
                    .k(AppUtils.appendM2Suffix(liveMsgEntity.lmAvatar))
                    .b()
                    .E(binding.layoutLinkMic.ivAvatar)

                if (liveMsgEntity.userInfo != null && !TextUtils.isEmpty(liveMsgEntity.userInfo!!.lvImageUrl)) {
                    com.bumptech.glide.b_2.b(context)
                        .d(this)
                        .k(AppUtils.appendM2Suffix(liveMsgEntity.userInfo!!.lvImageUrl))
                        .b()
                        .E(binding.layoutLinkMic.ivLevel)
                }
                if (liveMsgEntity.name != null) {
                    binding.layoutLinkMic.tvName.setText(liveMsgEntity.name)
                    if (liveMsgEntity.identifier == 3) {
                        binding.layoutLinkMic.tvName.setText("巡查")
                    }
                }

                bindFanLevel(liveMsgEntity, binding.layoutLinkMic.tvFanLevel)
                updateLayoutMode()

                binding.layoutWaiting.visibility = View.GONE
                binding.layoutLinkMic.layoutMicUser.visibility = View.VISIBLE
                binding.layoutLinkMic.btnMic.visibility = View.GONE
                binding.layoutLinkMic.btnHangUp.visibility = View.GONE

                resetAudio()
                startWaitCountdown(liveMsgEntity.liveLMDuartionTime)

                // The sound pool is created and the sound loaded only once per fragment.
                // callStatus1 keeps the sound id returned by load. The load listener is set again
                // on every state change.
                if (liveMsgEntity.liveLMDuartionTime > 0) {
                    if (soundPool == null) {
                        // One stream at most, stream type 3 (music), default quality.
                        soundPool = SoundPool(1, 3, 0)
                        callStatus1 = soundPool!!.load(hostActivity, R.raw.live_lianmai, 1)
                    }
                    soundPool!!.setOnLoadCompleteListener(LiveSoundLoadListener(this))
                }

                bindListeners()
            }

            2 -> {
                // Stops the second countdown before switching to the connected layout.
                countdownTimer2?.cancel()
                MyApplication.isLoggingIn = true
                binding.layoutApplyMic.visibility = View.INVISIBLE
                updateLayoutMode()

                binding.layoutWaiting.visibility = View.GONE
                binding.layoutLinkMic.layoutMicUser.visibility = View.VISIBLE
                binding.layoutLinkMic.btnHangUp.visibility = View.VISIBLE
                resetAudio()

                // With no remaining duration a new connection is requested and a reconnect
                // scheduled. Otherwise the existing queue is fetched.
                if (liveMsgEntity.liveLMDuartionTime == 0) {
                    requestConnect()
                    scheduleReconnect()
                } else {
                    fetchQueue()
                }
                startWaitCountdown(liveMsgEntity.liveLMDuartionTime)
                bindListeners()
            }
        }
    }

    /**
     * Builds a fresh Retrofit instance on every call. channelId must be set, or this throws before
     * any request is made.
     */
    fun requestConnect() {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        retrofit.create(ApiService::class.java)
            .voiceConnected(channelId!!)
            .c(io.reactivex.rxjava3.schedulers.a_2.b)
            .a(ma.b_2.a())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() {}
                override fun onSuccess(response: JsonObject) {
                    if (!isActivityAlive()) {
                        return
                    }
                    val result: VoiceConnectedEntity? = try {
                        VoiceConnectedParser().parse(response.toString())
                    } catch (e: JSONException) {
                        // A malformed response is rethrown unchecked instead of being treated as a
                        // null result.
                        throw RuntimeException(e)
                    }
                    if (result == null) {
                        return
                    }
                    // Status 0 needs no action. Status 2 only shows a tip, except that chat_type 1
                    // users also take the connect-failure path. Any other status fails by
                    // chat_type: 0 counts as a failed mic grab, anything else as a failed
                    // connection.
                    if (result.status == 2) {
                        channelHelper?.Tips(result.msg)
                        val user = currentUser
                        if (user != null && user.chat_type == 1) {
                            onConnectFailed()
                        }
                    } else if (result.status != 0) {
                        channelHelper?.Tips(result.msg)
                        val user2 = currentUser
                        if (user2 != null) {
                            if (user2.chat_type == 0) {
                                onMicGrabFailed()
                            } else {
                                onConnectFailed()
                            }
                        }
                    }
                }

                // Transport failures take the same chat_type split as error statuses.
                override fun onFailure(e: MyException) {
                    if (!isActivityAlive()) {
                        return
                    }
                    val user = currentUser
                    if (user != null) {
                        if (user.chat_type == 0) {
                            onMicGrabFailed()
                        } else {
                            onConnectFailed()
                        }
                    }
                }
            })
    }

    /**
     * Resets callStatus2 to 0 so that a later lmStatus 1 message for this user can start
     * connecting again. The client role goes back to 2.
     */
    fun onConnectFailed() {
        callStatus2 = 0
        channelHelper?.changeClientRole(2)
        channelHelper?.Tips("连麦失败！请检查麦克风权限，多次失败请重进直播间！")
        stopTimers()
        sendUnconnectedState(1)
    }

    fun onUserLiveStatus(liveMsgEntity: LiveMsgEntity) {
        // Only messages about the tracked uid are handled.
        if (currentUser == null || currentUid != liveMsgEntity.uid) {
            return
        }
        currentUid = liveMsgEntity.uid
        anchorAvatar = liveMsgEntity.avatar
        val user = currentUser
        val rtmUid = user?.rtmUid
        if (user != null && rtmUid != null && currentUid == rtmUid &&
            liveMsgEntity.lmStatus == 1 && callStatus2 == 0
        ) {
            // callStatus2 is set before the role change, so a repeated lmStatus 1 message cannot
            // re-enter this branch unless a failure resets it. A negative result from
            // changeClientRole means the switch failed, so the role is reverted.
            callStatus2 = 2
            val role = channelHelper?.changeClientRole(1)
            if (role != null && role < 0) {
                channelHelper?.changeClientRole(2)
                onConnectFailed()
            }
            return
        }
        countdown = liveMsgEntity.duration
        // The mic stays in state 1 while the link is active or time remains. For example, a
        // duration of 30 restarts the countdown at 30.
        if (liveMsgEntity.lmStatus == 1 || countdown > 0) {
            updateMicState(liveMsgEntity.uid, 1)
            startCountdown(countdown)
            return
        }
        if (hostActivity != null) {
            AppsFlyerLib.getInstance().logEvent(hostActivity, "af_achievement_unlocked", null)
        }
        updateMicState(liveMsgEntity.uid, 0)
    }

    fun showGift(liveMsgEntity: LiveMsgEntity) {
        if (liveMsgEntity.gift == null || !isActivityAlive()) {
            return
        }
        try {
            val adapter = messageAdapter
            if (adapter != null) {
                // The gift also appears in the chat list, which keeps its scroll position unless
                // it was already at the bottom.
                adapter.addMessage(isAtBottom(binding.listChannel), liveMsgEntity)
            }
            binding.svgaGift.visibility = View.VISIBLE
            val giftBean = LiveGiftBean()
            giftBean.cartoon_url = liveMsgEntity.gift!!.svgUrl
            giftBean.img = liveMsgEntity.gift!!.giftUrl
            giftBean.count = liveMsgEntity.gift!!.giftCnt
            showGiftAnimation()
            giftAnimator?.svgaImageView = binding.svgaGift
            val queueItem = GiftItemFactory.buildGiftQueueItem(liveMsgEntity, giftBean)
            giftAnimator?.let { animator ->
                synchronized(animator) {
                    animator.queue.offer(queueItem)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onUserEnter(liveMsgEntity: LiveMsgEntity) {
        addViewer(liveMsgEntity)

        // Counts entries, not time: the third entry shows "热度 3".
        binding.tvHeat.text = "热度 ${++elapsedSeconds}"

        val displayMessage = LiveMsgEntity()
        displayMessage.userInfo = liveMsgEntity.userInfo
        displayMessage.identifier = liveMsgEntity.identifier
        displayMessage.text =
            "<font color='#FFF2A8'>${liveMsgEntity.name?.let { TextUtils.htmlEncode(it) }}</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F"
        // Identifier 3 gets patrol text but is not added to the chat list. Any other identifier
        // requires messageAdapter to be set.
        if (liveMsgEntity.identifier == 3) {
            displayMessage.text = "<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F"
        } else {
            val adapter = messageAdapter!!
            adapter.addMessage(isAtBottom(binding.listChannel), displayMessage)
        }

        liveActionApi?.setLiveBarrage(liveMsgEntity)
        bindFanLevel(liveMsgEntity, binding.layoutEnter.tvFanLevel)
        showEnterMessage(liveMsgEntity)
    }

    /**
     * Copies the current user's image and level onto an outgoing message. The message is left
     * untouched when there is no current user.
     */
    fun attachUserInfo(liveMsgEntity: LiveMsgEntity) {
        val user = currentUser ?: return
        val userInfo = LiveUserInfo()
        if (!TextUtils.isEmpty(user.allConsumptionImg)) {
            userInfo.lvImageUrl = user.allConsumptionImg!!
        }
        // A level of 0 or less keeps the LiveUserInfo default.
        if (user.user_consumption_level > 0) {
            userInfo.fanLevel = user.user_consumption_level
        }
        liveMsgEntity.userInfo = userInfo

        val user2 = currentUser
        // Patrol users are tagged with identifier 3, which the display code shows as "巡查".
        if (user2 != null && user2.is_patrol == 1) {
            liveMsgEntity.identifier = 3
        }
    }

}
