/*
 * Runs one outgoing voice call screen: it reads peer and channel details from the launch
 * arguments, then shows a dialing panel with a ringtone, a radar animation and a disclaimer
 * dialog, and startCallTimer later switches to the in-call panel. Engine callbacks and MessageBus
 * invitation events are mostly turned into runnables on the UI thread, while two shared status
 * beans collect audio state and each change is announced on "agora_check_quality". Call ends go
 * through reportCallEnd for a connected call or reportCallEndWithoutPeer for one still dialing,
 * and both lead to finishCall, which guards against repeated cleanup. onDestroy cancels every
 * timer, releases the wake lock and the engine, and unregisters the observers. Depending on how
 * long the call lasted, it may also ask for a review, post a rating request or open a follow-up
 * chat.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.ActivityVoiceLayoutBinding
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AgoraStatusBean
import com.evlarix.Interlocution.entity.UnconnectedBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.CallStateUtils
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.MessageBus
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import com.evlarix.Interlocution.utils.UserUtils
import com.evlarix.Interlocution.utils.VibrateHelper
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.evlarix.Interlocution.utils.rtm.InvitationBean
import com.evlarix.Interlocution.view.RadarView
import com.evlarix.Interlocution.view.SixTextView
import de.hdodenhof.circleimageview.CircleImageView
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.Timer
import kotlin.reflect.p_2
import observer.ObserverEntry
import permission.PermissionHelper
import permission.Permissions
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.rtm.PeerOnlineCallback
import app.rtm.RtmManager
import unnamed.ActivityResultHandler

class VoiceActivity : BaseActivity(), View.OnClickListener {
    val className: String = VoiceActivity::class.java.name
    var avatarUrl: String = ""
    var myAvatarUrl: String = ""
    lateinit var binding: ActivityVoiceLayoutBinding
    var nickname: String? = null
    var rtcEngine: RtcEngine? = null
    var recharging = false
    /**
     * Read in onDestroy: when the call never reached the in-call panel and this is at least 30, a
     * follow-up chat screen is opened.
     */
    var dialSeconds = 0
    var premiumUser = false
    var noticeDialog: Dialog? = null
    var placeholderText = ""
    var chatUri = ""
    /**
     * Holds the value the next mute tap passes to muteLocalAudioStream, and flips only when the
     * engine returns ERR_OK; starting at true, the first tap mutes the local stream and leaves the
     * flag false.
     */
    var muted = true
    /**
     * Follows the same pattern as muted: it is the value the next speaker tap sends to
     * setEnableSpeakerphone, flipped only on success.
     */
    var speakerOn = true
    var tickTimer: Timer? = null
    var callTimer: Timer? = null
    var countDownTimer: Timer? = null
    /**
     * Holds the remaining seconds, decremented once per counting tick; reaching 180, 60, 10 or
     * zero each posts a different runnable.
     */
    var countdownSeconds = 0
    var delayTimer: Timer? = null
    var timeoutTimer: Timer? = null
    var agoraAppId: String? = null
    var hungUp = false
    var peerUid = "0"
    var peerRtmUid = "0"
    var channelName: String = ""
    /**
     * Filled from "free_chat" in the launch arguments; onDestroy compares the call duration
     * against this value times 60.
     */
    var freeChatMinutes = 0
    /**
     * Every "XXX" is replaced by the nickname, or by "达人" when the nickname is null, before the
     * text is shown in the notice dialog.
     */
    var disclaimerText =
        "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。语音过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。"
    /**
     * Set by finishCall, so that later calls only close the activity and never clear call state or
     * post "setIsCall" a second time.
     */
    var callEnded = false
    var returnRoute: String = "voice"
    var postId = ""
    var liveChannelHelper: LiveChannelHelper? = null
    var analytics: FirebaseAnalytics? = null
    var toToken: String = ""
    /**
     * Sets the period of the timeout timer in seconds; a value of zero or less makes
     * startTimeoutTimer end the call at once.
     */
    var timeoutSeconds = 0
    var durationSeconds: Int = 0
    var pendingCount = 0
    var startTime = 0L
    var ringtonePlayer: MediaPlayer? = null
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts true; while it stays true, the dialing hang-up button only shows a "too frequent"
     * toast instead of hanging up.
     */
    var clickLocked = true
    /**
     * Collects audio state reported by the engine, split by whether the uid is the user's own;
     * each update is followed by an "agora_check_quality" post.
     */
    val remoteStatus = AgoraStatusBean()
    val localStatus = AgoraStatusBean()
    /**
     * Equals the value of View.GONE.
     */
    val GONE_STATE = 8
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 25))
    val channelListener = EmptyChannelListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated without a parent; the run block below either builds the binding from this view
        // or leaves it null.
        val view = layoutInflater.inflate(R.layout.activity_voice_layout, null, false)
        // 逐个查找布局中的控件，缺少任何一个都会抛出异常
        var missingId = R.id.all_level
        var viewBinding: ActivityVoiceLayoutBinding? = null
        // Each lookup yields a non-null view and moves on, or returns from the run block early; in
        // that case missingId still names the ID that failed, and the exception below reports it.
        // Some views are only checked for presence and are not passed to the binding.
        run {
            if ((p_2.y(missingId, view) as ImageView?) == null) return@run
            missingId = R.id.btn_callh_off
            val btnCallhOff = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.btn_calling_chat
            val btnCallingChat = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.btn_calling_off
            val btnCallingOff = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.btn_calling_playtype
            val btnCallingPlaytype = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.btn_calling_speaktype
            val btnCallingSpeaktype = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.btn_pay
            val btnPay = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.btn_q_history
            val btnQHistory = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.btn_reward
            val btnReward = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.civ
            val civ = p_2.y(missingId, view) as CircleImageView? ?: return@run
            missingId = R.id.fans_level
            if ((p_2.y(missingId, view) as SixTextView?) == null) return@run
            missingId = R.id.iv_chat_min
            val ivChatMin = p_2.y(missingId, view) as ImageView? ?: return@run
            missingId = R.id.iv_more
            if ((p_2.y(missingId, view) as ImageView?) == null) return@run
            missingId = R.id.ll_call
            if ((p_2.y(missingId, view) as RelativeLayout?) == null) return@run
            missingId = R.id.ll_name
            if ((p_2.y(missingId, view) as LinearLayout?) == null) return@run
            missingId = R.id.rl
            if ((p_2.y(missingId, view) as RelativeLayout?) == null) return@run
            missingId = R.id.rl_callh
            val rlCallh = p_2.y(missingId, view) as RelativeLayout? ?: return@run
            missingId = R.id.rl_calling
            val rlCalling = p_2.y(missingId, view) as RelativeLayout? ?: return@run
            // The root is cast directly to RelativeLayout, so a layout with a different root type
            // throws ClassCastException here.
            val root = view as RelativeLayout
            missingId = R.id.rv
            val rv = p_2.y(missingId, view) as RadarView? ?: return@run
            missingId = R.id.rv_2
            val rv2 = p_2.y(missingId, view) as RadarView? ?: return@run
            missingId = R.id.tv_ask
            val tvAsk = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.tv_hint
            if ((p_2.y(missingId, view) as TextView?) == null) return@run
            missingId = R.id.tv_name
            val tvName = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.tv_network
            val tvNetwork = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.tv_time
            val tvTime = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.tvTip
            val tvTip = p_2.y(missingId, view) as TextView? ?: return@run
            missingId = R.id.view_dot
            val viewDot = p_2.y(missingId, view) ?: return@run
            viewBinding = ActivityVoiceLayoutBinding(
                root, btnCallhOff, btnCallingChat, btnCallingOff,
                btnCallingPlaytype, btnCallingSpeaktype, btnPay, btnQHistory, btnReward,
                civ, ivChatMin, rlCallh, rlCalling, rv,
                rv2, tvAsk, tvName, tvNetwork, tvTime,
                tvTip, viewDot
            )
        }
        // A null binding means a lookup failed, and the message names the resource held in
        // missingId, for example ending in "id/tv_time" when that view is absent.
        binding = viewBinding
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        setContentView(binding.root)
        // Launch arguments fill the peer and channel fields; when they are null, every field keeps
        // its default, such as peerUid "0" and an empty channelName.
        val jsonObject = jsonArgs
        if (jsonObject != null) {
            peerUid = jsonObject.optString("uid")
            peerRtmUid = jsonObject.optString("rtm_uid")
            channelName = jsonObject.optString("channelName")
            avatarUrl = jsonObject.optString("avatar")
            toToken = jsonObject.optString("toToken")
            nickname = jsonObject.optString("name")
            jsonObject.optDouble("unitprice")
            // Only overwritten when the key is present, so freeChatMinutes otherwise stays 0.
            if (jsonObject.has("free_chat"))
                freeChatMinutes = jsonObject.optInt("free_chat")
            returnRoute = jsonObject.optString("r")
            // When the arguments lack "r", the "r" query parameter of the intent data URI is used
            // instead, if one exists.
            if (!jsonObject.has("r")) {
                val uri = intent.data
                if (uri != null && uri.getQueryParameter("r") != null)
                    returnRoute = uri.getQueryParameter("r").toString()
            }
            if (jsonObject.has("postId")) {
                postId = jsonObject.optString("postId")
            }

        }

        //拨号动画
        binding.rv.start()
        binding.rv2.start()
        // The ringtone loops until stopRingtone runs, which happens in startCallTimer,
        // openWalletForRecharge and onDestroy.
        playRingtone()

        // Starts on the dialing panel; the in-call buttons get their listeners later, in
        // startCallTimer.
        showOnlyView(binding.rlCallh)
        binding.btnCallhOff.setOnClickListener(this)
        // The notice dialog is built once per activity and shown if it is not already visible; it
        // is skipped when the activity is already finishing.
        if (!this@VoiceActivity.isFinishing) {
            if (noticeDialog == null) {
                noticeDialog =
                    Dialog(this@VoiceActivity, android.R.style.Theme_Translucent_NoTitleBar)
                noticeDialog!!.window?.let { window ->
                    val lp = window.attributes
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT
                    lp.x = 0
                    lp.y = 0
                    lp.gravity = Gravity.CENTER
                    // The window fills the screen and is dimmed to 70% behind the content.
                    lp.dimAmount = 0.7f
                    noticeDialog!!.window!!.attributes = lp
                    noticeDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                }

                noticeDialog!!.setContentView(R.layout.dialog_lianmai_wugua)

                // Touches outside are ignored, so only the dialog's own buttons close it.
                noticeDialog!!.setCanceledOnTouchOutside(false)
                val noticeClose = noticeDialog!!.findViewById<ImageView>(R.id.iv_close)
                val tvContent = noticeDialog!!.findViewById<TextView>(R.id.tv_content)
                val notice_gougou = noticeDialog!!.findViewById<ImageView>(R.id.tb)
                val tvContin = noticeDialog!!.findViewById<Button>(R.id.btn_continue)
                notice_gougou.setOnClickListener(ButtonCallbackHelper(this, 0, notice_gougou, tvContin))
                tvContin.setOnClickListener(VoiceClickListener(this, 2))
                noticeClose.setOnClickListener(VoiceCloseClickListener(this, 1))
                // This sits inside the null check, so the stored text is rewritten only on the
                // first build.
                disclaimerText = disclaimerText.replace("XXX", nickname ?: "达人")
                tvContent.setText(disclaimerText)
            }
            if (!noticeDialog!!.isShowing) {
                noticeDialog!!.show()
            }
        }

        binding.tvName.text = nickname
        Glide.with(this).load(avatarUrl).f().b().into(binding.civ)

        binding.tvAsk.setOnClickListener(VoiceClickListener(this, 1))
        binding.ivChatMin.visibility = View.VISIBLE
        binding.btnPay.visibility = View.VISIBLE
        binding.btnPay.setOnClickListener(VoiceClickListener(this, 0))
        binding.btnQHistory.visibility = View.VISIBLE
        binding.btnQHistory.setOnClickListener(this)
        binding.ivChatMin.setOnClickListener(VoiceCloseClickListener(this, 0))

        analytics = FirebaseAnalytics.getInstance(this)

        agoraAppId = MyApplication.instance.agoraAppId

        val audioManager = getSystemService("audio") as AudioManager?
        // 请求基本权限
        PermissionHelper.requestPermissions(this, Permissions.callPermissions, VoicePermissionCallback(this))

        myAvatarUrl = UserUtils.getUser().photo //自己的头像
        liveChannelHelper = LiveChannelHelper()
        MessageBus.post("hideActivity", "hideActivity")

        // The wake lock is shared through CommonUtils and created only once; onDestroy releases
        // it.
        if (CommonUtils.wakeLock == null) {
            val powerManager = getSystemService("power") as PowerManager
            // 32: 距离传感器熄屏锁
            CommonUtils.wakeLock = powerManager.newWakeLock(32, "MyTAG")
        }
        // 72,000,000 ms is a 20-hour limit on how long the lock is held if it is never released.
        CommonUtils.wakeLock!!.acquire(72000000L)

        if (delayTimer == null)
            delayTimer = Timer()
        // Schedules a task 3 seconds after creation; onDestroy cancels delayTimer, which drops the
        // task if the screen closes first.
        delayTimer!!.schedule(VoiceDelayTask(this, 0), 3000L)

        // Each observer registered here has a matching removal in onDestroy; the two "observe"
        // keys and four "observeEvent" keys must stay paired with their remove calls.
        MessageBus.observe("dismiss_notice", dismissNoticeObserver)
        MessageBus.observe("agora_login_fail", loginFailObserver)
        MessageBus.observeEvent("InvitationFailure", invitationFailureObserver)
        MessageBus.observeEvent("onLocalInvitationRefused", refusedObserver)
        MessageBus.observeEvent("onLocalInvitationAccepted", acceptedObserver)
        MessageBus.observeEvent("onRemoteInvitationCanceledObserver", remoteCanceledObserver)
    }

    /**
     * Reacts only to the exact value "dismiss_notice_dismiss" while the activity is not finishing,
     * and posts the notice runnable in mode 1 to the UI thread.
     */
    val dismissNoticeObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val s = o as String?
            if (!isFinishing && s != null && s == "dismiss_notice_dismiss") {
                runOnUiThread(VoiceNoticeRunnable(this@VoiceActivity, 1))
            }
        }
    }
    /**
     * Empty or null values are ignored; only "agora_is_logout" posts the mode 2 notice runnable.
     */
    val loginFailObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val s = o as String?
            if (!TextUtils.isEmpty(s)) {
                if (!isFinishing && s == "agora_is_logout") {
                    runOnUiThread(VoiceNoticeRunnable(this@VoiceActivity, 2))
                }
            }
        }
    }
    /**
     * The value is cast to InvitationBean without a check, so any other type posted on this key
     * throws.
     */
    val invitationFailureObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val b = o as InvitationBean
            runOnUiThread(InvitationRunnable(b, this@VoiceActivity))
        }
    }
    /**
     * Refused and remotely cancelled invitations share one runnable class and are told apart by
     * mode 0 and mode 1.
     */
    val refusedObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val b = o as InvitationBean
            runOnUiThread(InvitationResultRunnable(b, this@VoiceActivity, 0))
        }
    }
    val remoteCanceledObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val b = o as InvitationBean
            runOnUiThread(InvitationResultRunnable(b, this@VoiceActivity, 1))
        }
    }
    /**
     * Uses the InvitationRunnable constructor that takes the activity first, unlike the failure
     * observer.
     */
    val acceptedObserver = object : ObserverEntry {
        override fun onChanged(o: Any?) {
            val b = o as InvitationBean
            runOnUiThread(InvitationRunnable(this@VoiceActivity, b))
        }
    }

    /**
     * Callbacks that touch views hand their work to runOnUiThread. The others only update the
     * status beans and post a code on "agora_check_quality": 0 for a mute change, 1 for remote
     * stats, 4 for own stats, 6 for a route change and 7 for local audio state.
     */
    val engineHandler = object : IRtcEngineEventHandler() {
        override fun onAudioRouteChanged(routing: Int) {
            Log.i(className, "onAudioRouteChanged:$routing")
            localStatus.routing = routing
            MessageBus.postValue(Int::class.java, "agora_check_quality", 6)
        }

        // A lost connection ends the call directly, without reporting it to the server.
        override fun onConnectionLost() {
            super.onConnectionLost()
            finishCall()
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            Log.i(className, "onConnectionStateChanged:$state|reason:$reason")
            runOnUiThread(ConnectionRunnable(reason, this@VoiceActivity, state))
        }

        // Builds a tag such as "yuyin_17" for error 17 and passes it, with the code, to a runnable
        // on the UI thread.
        override fun onError(err: Int) {
            super.onError(err)
            val content = "yuyin_$err"
            runOnUiThread(androidx.profileinstaller.b_2(err, this@VoiceActivity, content))
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onJoinChannelSuccess(channel, uid, elapsed)
            Log.i(className, "onJoinChannelSuccess channel: $channel uid: $uid")
            runOnUiThread(VoiceEventRunnable(this@VoiceActivity, 3))
        }

        // Only logs the duration reported by the SDK; a null stats object is ignored.
        override fun onLeaveChannel(stats: RtcStats?) {
            super.onLeaveChannel(stats)
            if (stats == null) return
            Log.i(className, "SDK返回通话时长：" + stats.totalDuration)
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            Log.i(className, "onLocalAudioStateChanged:$state|error:$error")

            localStatus.localAudioState = state
            localStatus.localAudioError = error
            MessageBus.postValue(Int::class.java, "agora_check_quality", 7)

            // 3: 本地音频启动失败
            if (state == 3) {
                // Errors 1, 4 and 5 share the local-audio-error toast, and error 2 asks the user
                // to enable voice access; other codes show nothing.
                when (error) {
                    1 -> showToast(getString(R.string.local_audio_error))
                    2 -> showToast(getString(R.string.please_enable_voice_access))
                    4 -> showToast(getString(R.string.local_audio_error))
                    5 -> showToast(getString(R.string.local_audio_error))
                    else -> {}
                }

                // Errors 0, 3 and 8 keep the call, and any other error ends it. For example, error
                // 2 on the in-call panel reports hang-up type 5, while during dialing it cancels
                // with type 9.
                if (error != 0 && error != 3 && error != 8) {
                    if (binding.rlCalling.visibility == View.VISIBLE) {
                        reportCallEnd(5, "onLocalAudioStateChanged_$error")
                    } else {
                        reportCallEndWithoutPeer(9, "onLocalAudioStateChanged_$error")
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
            runOnUiThread(NetworkQualityRunnable(this@VoiceActivity, uid, txQuality, rxQuality))
        }

        @SuppressLint("NewApi")
        override fun onRemoteAudioStats(stats: RemoteAudioStats) {
            Log.i(className, "onRemoteAudioStats:" + stats.uid)
            // Stats go to localStatus when the uid equals the user's own id, and to remoteStatus
            // otherwise.
            if (stats.uid == UserUtils.getUid()) {
                localStatus.setRemoteAudioStatus(stats)
                MessageBus.postValue(Int::class.java, "agora_check_quality", 4)
            } else {
                remoteStatus.setRemoteAudioStatus(stats)
                MessageBus.postValue(Int::class.java, "agora_check_quality", 1)
            }
        }

        // Token renewal is handed to the UI-thread event runnable in mode 4.
        override fun onRequestToken() {
            super.onRequestToken()
            runOnUiThread(VoiceEventRunnable(this@VoiceActivity, 4))
        }

        // A remote user joining posts the call runnable in mode 2.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            super.onUserJoined(uid, elapsed)
            Log.i(className, "onJoinChannelSuccess uid:${uid}elapsed:$elapsed")
            runOnUiThread(VoiceCallRunnable(this@VoiceActivity, 2))
        }

        @SuppressLint("NewApi")
        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            Log.i(className, "onUserMuteAudio:$uid")
            if (uid == UserUtils.getUid()) {
                localStatus.isMuted = muted
            } else {
                remoteStatus.isMuted = muted
            }
            MessageBus.postValue(Int::class.java, "agora_check_quality", 0)
        }

        // Uses the ConnectionRunnable constructor that takes the activity first and carries uid
        // and reason, unlike the one used for state changes.
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread(ConnectionRunnable(this@VoiceActivity, uid, reason))
        }
    }

    // 倒计时：剩余 180、60、10 秒时提醒，归零时结束
    fun onCountDownTick() {
        // The first call only creates the one-second timer and leaves the count unchanged; each
        // later call decrements it.
        if (countDownTimer == null) {
            Log.e(className, "countDownTimer == null")
            countDownTimer = Timer()
            countDownTimer!!.schedule(VoiceTimerTask(this, 1), 0L, 1000L)
        } else {
            countdownSeconds -= 1
            val remaining = countdownSeconds
            // The checks use exact equality, so each reminder fires once as the count passes
            // through it. For example, 61 becomes 60 and posts the 60-second notice; at zero or
            // below, the call runnable is posted in mode 0.
            if (remaining <= 0) {
                runOnUiThread(VoiceCallRunnable(this, 0))
            } else if (remaining == 10) {
                runOnUiThread(VoiceEventRunnable(this, 2))
            } else if (remaining == 60) {
                runOnUiThread(VoiceNoticeRunnable(this, 0))
            } else if (remaining == 180) {
                runOnUiThread(VoiceCallRunnable(this, 1))
            }
        }
    }

    /**
     * Switches to the in-call state: it marks the app as being in a call, logs an AppsFlyer event,
     * stops the ringtone and shows the in-call panel.
     */
    fun startCallTimer() {
        MyApplication.isRegistered = true
        AppsFlyerLib.getInstance().logEvent(this, "af_achievement_unlocked", null)
        dismissProgress()
        CommonUtils.updateActivityState(this)
        stopRingtone()
        // showOnlyView hides the timer text, so the text is made visible again only after this
        // call.
        showOnlyView(binding.rlCalling)
        binding.tvTime.visibility = View.VISIBLE

        if (callTimer == null) {
            callTimer = Timer()
        }
        callTimer!!.schedule(VoiceTimerTask(this, 3), 0L, 1000L)

        // The in-call buttons get listeners only here, so they do nothing before the call starts.
        binding.btnReward.setOnClickListener(ActivityClickListener(this, 20))
        binding.btnCallingSpeaktype.setOnClickListener(this)
        binding.btnCallingOff.setOnClickListener(this)
        binding.btnCallingPlaytype.setOnClickListener(this)
        binding.btnCallingChat.setOnClickListener(this)
    }

    /**
     * Replaces any running timeout timer before deciding. With timeoutSeconds at 0 or less, the
     * call ends at once; otherwise the task runs immediately and then every timeoutSeconds
     * seconds, so 30 gives a 30,000 ms period.
     */
    fun startTimeoutTimer() {
        timeoutTimer?.cancel()
        timeoutTimer = Timer()
        if (timeoutSeconds <= 0) {
            finishCall()
        } else {
            timeoutTimer!!.schedule(VoiceTimerTask(this, 2), 0L, 1000L * timeoutSeconds)
        }
    }

    /**
     * Vibrates unless the in-call panel is GONE, so it also vibrates when that panel is INVISIBLE.
     */
    fun vibrateIfCalling() {
        if (binding.rlCalling.visibility != View.GONE) {
            VibrateHelper.instance.vibrate(this)
        }
    }

    /**
     * Builds a new Retrofit client from ApiClient's shared OkHttp client and Gson on every call.
     * The request runs on the IO scheduler, and its result reaches subscriber mode 1 on the main
     * thread; fetchCallStatus uses the same pipeline with mode 0.
     */
    fun queryCallDetail() {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
        retrofit.create(ApiService::class.java)
            .getCallDetail(channelName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceApiSubscriber(this, 1))
    }

    /**
     * Must run before any engine use: it attaches engineHandler and the log settings, and if
     * creation fails it ends the call before the engine is touched.
     */
    fun initRtcEngine() {
        val logConfig = RtcEngineConfig.LogConfig()
        // The log directory under app-private storage is created if it does not exist.
        val dir = File(filesDir.path + "/wwtl" + "/agora")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            logConfig.filePath = dir.absolutePath + File.separator + "rtc.log"
            logConfig.fileSize = 2048
        } catch (e: Exception) {
            showToast("请授予问问塔罗存储权限")
        }
        val config = RtcEngineConfig()
        config.mContext = this
        config.mAppId = agoraAppId
        config.mEventHandler = engineHandler
        config.mLogConfig = logConfig

        // The return after finishCall keeps the non-null assertions below from running on a null
        // engine.
        try {
            rtcEngine = RtcEngine.create(config)
        } catch (e: Exception) {
            Log.e(className, Log.getStackTraceString(e))
            showToast("网络不好，语音失败，请重试")
            finishCall()
            return
        }
        rtcEngine!!.setAudioProfile(0, 3)
        // Audio starts on the earpiece route rather than the speaker, and video is disabled so
        // that only audio flows.
        rtcEngine!!.setDefaultAudioRoutetoSpeakerphone(false)
        rtcEngine!!.adjustRecordingSignalVolume(100)
        rtcEngine!!.disableVideo()
        rtcEngine!!.enableAudio()
    }

    /**
     * Hides both panels and the timer text, then shows the given view, so afterwards only that
     * panel is visible.
     */
    fun showOnlyView(agoraVideoView: View) {
        binding.rlCallh.visibility = View.GONE
        binding.rlCalling.visibility = View.GONE
        binding.tvTime.visibility = View.GONE
        agoraVideoView.visibility = View.VISIBLE
    }

    override fun needFullScreen(): Boolean {
        return true
    }

    /**
     * Request code 1 is the wallet opened by openWalletForRecharge. After it returns, the tip
     * follows UserUtils.shouldShowTip. While still dialing, the ringtone restarts and the peer's
     * online status is queried unless recharging was set; during a call, the call status is
     * fetched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (UserUtils.shouldShowTip()) {
                binding.tvTip.visibility = View.VISIBLE
            } else {
                binding.tvTip.visibility = View.GONE
            }
            if (binding.rlCalling.visibility == View.GONE) {
                // Clearing the flag sends the next result down the dial-restart path.
                if (recharging) {
                    recharging = false
                    Log.i(className, "onActivityResult:主动充值")
                } else {
                    Log.i(className, "onActivityResult:playAudio:queryUserStatus")
                    playRingtone()
                    queryPeerOnline()
                }
            } else {
                fetchCallStatus()
            }
        }
    }

    fun fetchCallStatus() {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
        retrofit.create(ApiService::class.java)
            .getCallStatus(channelName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VoiceApiSubscriber(this, 0))
    }

    /**
     * Handles the dialing hang-up, in-call hang-up, mute, speaker, chat and question-history
     * buttons, matched by view id.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btn_callh_off) {
            if (clickLocked) {
                showToast("操作频繁 请稍后")
            } else {
                // The dialing hang-up tells the peer through RtmManager and reports a cancel with
                // type 1, which then finishes the call.
                RtmManager.getInstance().hangUp(rtcEngine, RtmAction(2), RtmFailAction(0))
                Log.i(className, "channelInviteEnd:$channelName")
                reportCallEndWithoutPeer(1, "callh_off")
            }
        } else if (v.id == R.id.btn_calling_off) {
            // Marks a local hang-up before reporting type 3 to the server.
            hungUp = true
            RtmManager.getInstance()
                .hangUp(rtcEngine, androidx.sqlite.db.framework.c_2(3), androidx.room.h0_2(2))
            reportCallEnd(3, "callOutHangup")
        } else if (v.id == R.id.btn_calling_speaktype) {
            val engine = rtcEngine ?: return
            // The current flag is sent, and the flag and icon change only when the engine accepts
            // it; a failure leaves both unchanged and shows a retry message.
            if (engine.muteLocalAudioStream(muted) == Constants.ERR_OK) {
                muted = !muted
                var drawable: Drawable? = if (muted) {
                    ContextCompat.getDrawable(this, R.drawable.icon_voice_zeroa)
                } else {
                    ContextCompat.getDrawable(this, R.drawable.icon_voice_zeroa2)
                }
                binding.btnCallingSpeaktype.background = drawable
            } else {
                showMessage("操作失败，请重试")
            }
        } else if (v.id == R.id.btn_calling_playtype) {
            val engine = rtcEngine ?: return
            if (engine.setEnableSpeakerphone(speakerOn) == Constants.ERR_OK) {
                speakerOn = !speakerOn
                var drawable: Drawable? = if (speakerOn) {
                    ContextCompat.getDrawable(this, R.drawable.icon_voice_outa)
                } else {
                    ContextCompat.getDrawable(this, R.drawable.icon_voice_playa2)
                }
                binding.btnCallingPlaytype.background = drawable
            } else {
                showMessage("操作失败，请重试")
            }
        } else if (v.id == R.id.btn_calling_chat) {
            if (chatUri.isNotEmpty()) {
                // The "birthdayplus" scheme in the stored URI is swapped for this app's scheme,
                // and the intent is limited to this package. The dot badge is hidden once the chat
                // opens.
                var uri = chatUri.replace("birthdayplus", getString(R.string.scheme))
                var data = Uri.parse(uri)
                var intent = Intent("android.intent.action.VIEW")
                intent.data = data
                intent.setPackage(packageName)
                intent.putExtra("isCall", true)
                intent.putExtra("r", returnRoute)
                startActivity(intent)
                binding.viewDot.visibility = View.GONE
            }
        } else if (v.id == R.id.btn_q_history) {
            CommonUtils.openUri(this, resources.getString(R.string.scheme) + "://userquestion")
        }
    }

    /**
     * Reports the end of a connected call with a type and a message tag; the activity finishes
     * whether the request succeeds or fails.
     */
    fun reportCallEnd(rejectType: Int, msg: String) {
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
        retrofit.create(ApiService::class.java)
            .hangUpCall(channelName, UnconnectedBody(rejectType, msg))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    finishCall()
                }

                override fun onFailure(e: MyException) {
                    finishCall()
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Ends a call that never connected; with no channel name there is nothing to cancel, so it
     * finishes at once without sending a request.
     */
    fun reportCallEndWithoutPeer(rejectType: Int, msg: String) {
        if (TextUtils.isEmpty(channelName)) {
            finishCall()
            return
        }
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
        retrofit.create(ApiService::class.java)
            .cancelCall(channelName, UnconnectedBody(rejectType, msg))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    finishCall()
                }

                override fun onFailure(e: MyException) {
                    finishCall()
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Logs a Firebase event and vibrates only when the in-call panel is visible and the activity
     * is not finishing. It then shows the recharge dialog, whose buttons PayDialogCallback
     * handles.
     */
    fun showRechargeDialog(msg: String, price: String) {
        analytics!!.logEvent("chat_recharge_show", null)
        if (binding.rlCalling.visibility == View.VISIBLE) {
            val vibrateHelper = VibrateHelper.instance
            if (!isFinishing) {
                vibrateHelper.vibrate(this)
            }
        }

        RechargeDialogHelper.show(
            this@VoiceActivity,
            price,
            msg,
            PayDialogCallback(price, this)
        )
    }

    /**
     * Appends "...nomoney" to the return route, so "voice" becomes "voice...nomoney". It then
     * opens the wallet with request code 1, which onActivityResult handles.
     */
    fun openWalletForRecharge() {
        val redirectScheme = "$returnRoute...nomoney"
        val intent = Intent(this@VoiceActivity, WalletActivity::class.java)
        intent.putExtra("r", redirectScheme)
        startActivityForResult(intent, 1)
        stopRingtone()
    }

    /**
     * Reached from many paths: the first call with a channel clears call state and posts
     * "setIsCall", while later calls, or a call with an empty channel, only finish the activity.
     */
    fun finishCall() {
        if (callEnded || TextUtils.isEmpty(channelName)) {
            finish()
            return
        }
        callEnded = true
        MyApplication.isRegistered = false
        MessageBus.post("setIsCall", "setIsCall")
        CallStateUtils.clear(channelName)
        finish()
    }

    /**
     * Creates a new looping player on each call; a failure is printed and leaves the screen
     * silent.
     */
    fun playRingtone() {
        try {
            ringtonePlayer = MediaPlayer.create(this, R.raw.chatting_tip_sounds)
            ringtonePlayer!!.isLooping = true
            ringtonePlayer!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queries a single peer, the RTM uid; when the application holds no RTM client, no query is
     * made and neither callback runs.
     */
    fun queryPeerOnline() {
        val uid = peerRtmUid
        val action = PeerOnlineAction(this, 0)
        val actionFail = PeerOfflineAction(this, 0)
        val peers = HashSet<String>()
        peers.add(uid)
        MyApplication.instance.rtmClient?.queryPeersOnlineStatus(
            peers,
            PeerOnlineCallback(uid, action, actionFail)
        )
    }

    /**
     * The player is stopped, released and cleared only while it is playing; a player that is not
     * playing keeps its reference.
     */
    fun stopRingtone() {
        ringtonePlayer?.let {
            if (it.isPlaying) {
                it.stop()
                it.release()
                ringtonePlayer = null
            }
        }
    }

    /**
     * Teardown order: release the wake lock, hang up through RtmManager if an engine exists,
     * cancel all five timers, stop the ringtone and destroy the engine. It then runs the post-call
     * checks, removes the observers and releases RtmManager.
     */
    override fun onDestroy() {
        super.onDestroy()
        CommonUtils.wakeLock?.release()
        dismissProgress()
        rtcEngine?.let {
            it.stopPreview()
            try {
                RtmManager.getInstance().hangUp(rtcEngine, RtmAction(4), androidx.room.h0_2(3))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        VibrateHelper.instance.vibrator?.cancel()
        callTimer?.cancel()
        timeoutTimer?.cancel()
        countDownTimer?.cancel()
        tickTimer?.cancel()
        delayTimer?.cancel()
        stopRingtone()
        RtcEngine.destroy()
        rtcEngine = null
        val duration = durationSeconds
        // The review prompt needs a duration of 240 to 299 seconds within the free allowance, the
        // free-chat flag and a permitted request. With freeChatMinutes 5 the limit is 300, so 250
        // qualifies; with 4, only exactly 240 does.
        if (duration >= 240 && duration < 300 && duration <= freeChatMinutes * 60
            && UserUtils.getPrefs("isFreeChatStatus").getBoolean("isFreeChatStatus", false)
            && UserUtils.canRequestReview()
        ) {
            UserUtils.setReviewRequested()
            analytics!!.logEvent("app_evaluation_freevoice", null)
            val manager = ReviewManagerFactory.create(this)
            manager.requestReviewFlow().addOnCompleteListener(com.appsflyer.internal.a_2(7, manager, this))
        }
        // Calls of 300 seconds or more that reached the in-call panel post "gotoMark" with the
        // channel and the peer uid as JSON.
        if (durationSeconds >= 300 && binding.rlCalling.visibility == View.VISIBLE) {
            val map = HashMap<String, Any>()
            map["channel"] = channelName
            map["uid"] = peerUid
            val json = CommonUtils.toJson(map)!!
            MessageBus.post("gotoMark", json)
        }
        // A call that never connected, after at least 30 dialing seconds, opens the follow-up chat
        // screen with chatUri.
        if (binding.rlCalling.visibility == View.GONE && dialSeconds >= 30) {
            Log.e(className, "gotochat")
            val intent = Intent(this, VoiceGoToChatActivity::class.java)
            intent.putExtra("toImUri", chatUri)
            startActivity(intent)
        }
        try {
            mainHandler.removeCallbacksAndMessages(null)
            MessageBus.removeObserver("dismiss_notice", dismissNoticeObserver)
            MessageBus.removeObserver("agora_login_fail", loginFailObserver)
            MessageBus.removeEventObserver("InvitationFailure", invitationFailureObserver)
            MessageBus.removeEventObserver("onLocalInvitationRefused", refusedObserver)
            MessageBus.removeEventObserver("onLocalInvitationAccepted", acceptedObserver)
            MessageBus.removeEventObserver("onRemoteInvitationCanceledObserver", remoteCanceledObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The RTM config listener is cleared before RtmManager is released.
        val engineConfig = RtmManager.getInstance().engineConfig
        LogUtil.d("MRTMEngineConfig", "reset")
        engineConfig.listener = null
        RtmManager.getInstance().release()
    }

    /**
     * Refreshes the shared activity state each time the screen returns to the foreground, as
     * startCallTimer also does.
     */
    override fun onResume() {
        super.onResume()
        CommonUtils.updateActivityState(this)
    }
}
