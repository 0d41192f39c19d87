package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.SoundPool
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiClient
import app.api.ApiService
import app.binding.LiveChannelBinding
import app.dispatch.TaskRunner
import app.feature.RechargeInfoLoader
import app.imagepicker.ImagePickerHelper
import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import com.evlarix.Interlocution.activity.DelayedTask
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.entity.FilterMsgBody
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.UnconnectedBody2
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.evlarix.Interlocution.utils.UserPrefs
import java.util.Timer
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class LiveChannelFragment : BaseFragment() {

    var isMicOn = false

    var hostActivity: Activity? = null

    lateinit var binding: LiveChannelBinding

    var soundPool: SoundPool? = null
    var liveActionApi: LiveActionInterface? = null
    var currentUser: LiveUserResp? = null

    var callStatus = 0

    val viewers = ArrayList<LiveViewerEntity>()
    var chatAdapter: LiveViewerAdapter? = null

    var channelId2: String? = null
    var messageAdapter: ChannelMsgAdapter? = null
    var apiHelper: ImagePickerHelper? = null
    var callStatus2 = 0

    var queueList = arrayListOf<QueueListResp.QueueListBean>()
    var elapsedSeconds = 0
    var connected = false
    var isBarrageShowing = false
    var micMuted = false
    var autoPlay = true
    var channelHelper: LiveChannelHelper? = null
    var reconnectDelaySec = 0
    var roomId: String? = null
    var defaultVoiceTime = 3

    // Restarts the timer that fires the delayed task after reconnectDelaySec seconds
    fun scheduleReconnect() {
        // Cancelling first keeps at most one pending reconnect timer.
        pollTimer?.cancel()
        // The delay is converted to milliseconds as a Long, so 3 seconds becomes 3000 ms; a zero
        // delay fires at once.
        pollTimer = Timer().also { timer ->
            timer.schedule(
                DelayedTask(this, 1),
                reconnectDelaySec * 1000L
            )
        }
    }

    var currentUid = 0
    var anchorAvatar: String? = null
    var pollTimer: Timer? = null
    var fromPage: String? = "livepage"
    var preEntity: LivePreEntity? = null

    // Unmutes the local stream, turns the speakerphone on and clears the voice changer
    fun resetAudioState() {
        micMuted = false
        channelHelper?.muteLocalAudioStream(false)
        autoPlay = true
        channelHelper?.setEnableSpeakerphone(true)
        channelHelper?.setLocalVoiceChanger(0)
    }

    fun onUserLeft(i: Int) {
        val userEntity = LiveViewerEntity()
        userEntity.uid = i
        viewers.remove(userEntity)
        // A fresh entity carrying only the uid is the removal key for both the local list and the
        // adapter's list.
        chatAdapter!!.viewers.remove(userEntity)
        chatAdapter!!.notifyDataSetChanged()
        // A leaving uid other than the linked one only matters when it is this user's own RTM uid,
        // which ends the live as a lost connection.
        if (i != currentUid) {
            if (i == UserPrefs.getRtmUid()) {
                closeLive("connect_lost")
            }
        } else {
            // The linked user left: end the call and report the disconnect
            defaultVoiceTime = 5
            sendCallEndMsg()
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            // channelId2 must already hold a channel from an earlier live message; the !! throws
            // if none has arrived.
            apiService.postDisconnectChatV2(
                channelId2!!, UnconnectedBody2(5)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(NullResponseCallback())
            closeLive("connect_lost")
        }
    }

    fun handleLiveMessage(liveMsgEntity: LiveMsgEntity) {
        // currentUid and the avatar are overwritten by every message, including ones later dropped
        // for targeting another user.
        currentUid = liveMsgEntity.lmId
        anchorAvatar = liveMsgEntity.lmAvatar
        // An empty channel keeps the last known channelId2 instead of clearing it.
        if (!TextUtils.isEmpty(liveMsgEntity.lmChannel)) {
            channelId2 = liveMsgEntity.lmChannel
        }
        // The barrage is forwarded before the target filter, so targeted messages still reach it.
        if (liveActionApi != null) {
            liveActionApi!!.setLiveBarrage(liveMsgEntity)
        }
        // Messages aimed at a user are only handled when they target this user
        if (liveMsgEntity.getTargetUid() != 0) {
            if (isTargetMe(liveMsgEntity)) {
                onLiveStateChanged(liveMsgEntity)
                return
            }
            return
        }
        onLiveStateChanged(liveMsgEntity)
    }

    fun showBarrage(liveMsgEntity: LiveMsgEntity) {
        // Whether the list is at the bottom is read before the message is added, so the adapter
        // sees the position the user had.
        val atBottom = isAtBottom(binding.listChannel)
        messageAdapter!!.addMessage(atBottom, liveMsgEntity)
        if (liveActionApi != null) {
            liveActionApi!!.setLiveBarrage(liveMsgEntity)
        }
    }

    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        super.onActivityResult(i, i2, intent)
        val str = ""
        // Request 1 with RESULT_OK (-1): a send flag posts the text through the filter; without it
        // the text becomes roomId.
        if (i == 1 && i2 == -1) {
            if (intent != null) {
                val booleanExtra = intent.getBooleanExtra("isSend", false)
                val stringExtra = intent.getStringExtra("content")
                if (booleanExtra) {
                    // Text is not sent while the mic is on.
                    if (isMicOn) {
                        return
                    }
                    val apiClient = ApiClient.instance
                    val apiService = Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.baseUrl)
                        .build()
                        .create(ApiService::class.java)
                    apiService.postLiveFilterMsg(
                        FilterMsgBody(stringExtra!!, preEntity!!.channel, "text")
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LiveChannelResponseCallback(object : Callback<FilterMsgResp> {
                            override fun onSuccess(t: FilterMsgResp) {}
                        }))
                } else {
                    roomId = stringExtra
                }
            }
        } else if (i == 2) {
            // Request 2 asks to connect while callStatus2 is 0 and reloads the queue otherwise.
            if (callStatus2 == 0) {
                requestConnect()
            } else {
                fetchQueue()
            }
        } else if (i == 3) {
            fetchQueue()
        } else {
            if (i == 5) {
                // A gift was chosen: send it as a channel message
                if (i2 == -1 && intent != null) {
                    val serializableExtra = intent.getSerializableExtra("liveGiftBean") as LiveGiftBean?
                    if (serializableExtra != null && channelHelper != null) {
                        val liveMsgEntity = LiveMsgEntity()
                        liveMsgEntity.setType(16)
                        val gift = LiveMsgEntity.Gift()
                        gift.giftCnt = serializableExtra.count
                        gift.svgUrl = serializableExtra.cartoon_url
                        gift.giftUrl = serializableExtra.img
                        // A gift without both image URLs or with a zero count is dropped without
                        // sending.
                        if (TextUtils.isEmpty(gift.giftUrl) || TextUtils.isEmpty(gift.svgUrl) || gift.giftCnt == 0) {
                            return
                        }
                        liveMsgEntity.gift = gift
                        if (currentUser != null && currentUser!!.avatar != null) {
                            liveMsgEntity.avatar = currentUser!!.avatar
                        } else {
                            liveMsgEntity.avatar = str
                        }
                        // The stored nickname defaults to a non-empty value when the key is
                        // absent, so the profile name is used only when an empty nickname was
                        // saved. Otherwise the current user's nickname is used, then the RTM uid
                        // as text.
                        if (TextUtils.isEmpty(
                                UserPrefs.getSharedPrefs("UserMsg").getString("nickname", "陌生人")
                            )
                        ) {
                            liveMsgEntity.name = UserPrefs.getProfile().name
                        } else if (currentUser != null && !TextUtils.isEmpty(currentUser!!.nickname)) {
                            liveMsgEntity.name = currentUser!!.nickname
                        } else {
                            liveMsgEntity.name = UserPrefs.getRtmUid().toString()
                        }
                        // The gift is tagged with this user's own RTM uid.
                        liveMsgEntity.targetUid = UserPrefs.getRtmUid()
                        attachUserInfo(liveMsgEntity)
                        channelHelper?.sendChannelMsg(liveMsgEntity)
                        postToUi(TaskRunner(18, this, liveMsgEntity))
                    }
                }
            } else if (i == 7) {
                RechargeInfoLoader.instance
                    .load(object : Callback<RechargeInfoRespBase> {
                        override fun onSuccess(rechargeInfoRespBase: RechargeInfoRespBase) {}
                    })
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AppCompatActivity host is kept; any other context leaves hostActivity null.
        if (context is AppCompatActivity) {
            hostActivity = context as Activity
        }
    }
}
