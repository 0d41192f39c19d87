package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ApiService
import app.binding.LiveChannelBinding
import app.dispatch.GiftQueueManager
import com.evlarix.Interlocution.api.parser.LiveMsgParser
import app.imagepicker.ImagePickerHelper
import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import com.bumptech.glide.Glide
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import android.widget.Toast
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.UnconnectedBody2
import com.evlarix.Interlocution.utils.RetrofitServiceClickListener
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.evlarix.Interlocution.view.ColoredRatingBar
import de.hdodenhof.circleimageview.CircleImageView
import io.agora.rtm.RtmChannelAttribute
import io.agora.rtm.RtmChannelListener
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.LinkedList
import java.util.Timer
import com.appsflyer.AppsFlyerLib
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser
import com.evlarix.Interlocution.entity.LiveUserInfo
import com.evlarix.Interlocution.entity.VoiceConnectedEntity
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.Interlocution.utils.AppUtils
import app.api.ApiCallback
import java.util.ArrayList
import org.json.JSONException
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.evlarix.Interlocution.api.parser.LiveQiangParser
import com.evlarix.Interlocution.entity.LiveBody
import com.evlarix.Interlocution.entity.LiveQiangEntity
import com.evlarix.Interlocution.utils.PrefsManager
import android.text.Html
import android.view.Gravity
import android.view.WindowManager
import com.evlarix.Interlocution.activity.DismissActionListener
import com.evlarix.Interlocution.activity.DelayedTask
import com.evlarix.Interlocution.activity.DispatchClickListener
import app.lifecycle.callbacks.ColorCompat
import android.graphics.drawable.ColorDrawable
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.hjq.permissions.permission.base.IPermission
import com.evlarix.Interlocution.entity.UpdateBody
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import com.umeng.analytics.MobclickAgent
import java.util.TimerTask
import permission.PermissionHelper2
import permission.PermissionList
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.feature.RechargeInfoLoader
import com.evlarix.Interlocution.entity.FilterMsgBody
import com.evlarix.Interlocution.utils.UserPrefs
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import com.evlarix.Interlocution.entity.FollowEvent
import com.evlarix.Interlocution.utils.observeNonNull
import com.evlarix.Interlocution.utils.observeStringNonNull
import com.evlarix.Interlocution.utils.setString
import app.rtm.RtmManager
import android.graphics.Path
import android.graphics.PathMeasure
import android.os.Vibrator
import android.view.ViewGroup
import com.evlarix.Interlocution.entity.LiveOutBody
import com.evlarix.Interlocution.utils.DialogUtils
import com.wapchief.likestarlibrary.like.TCHeartView
import text.TextConverter
import app.text.TextConverter2
import com.evlarix.Interlocution.entity.FollowRequestBody
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.AgoraLogUploader
import com.evlarix.Interlocution.api.ChatWelfareResp
import com.evlarix.Interlocution.api.parser.ChatWelfareParser
import com.evlarix.Interlocution.mvp.liveGift.Model.GiftQueueItemBean

/**
 * Live channel screen state. The popup treats a queue of three entries as full, welcome banners
 * are queued so only one animates at a time, and both countdowns share one timer field.
 * Live channel screen state: viewers, message queues, mic queue and the free-voice welfare
 * display, backed by one LiveChannelBinding.
 */
class LiveChannelFragment : BaseFragment() {
    /**
     * Source tag read from the "r" argument in onViewCreated, which replaces this default; a
     * bundle without "r" sets it to null. It is forwarded as the "r" extra to WalletActivity and
     * inside LiveBody, FollowRequestBody and the message adapter, and connectLianmai, followUser
     * and onViewCreated dereference it with !!, so it has to be non-null by the time they run.
     */
    var fromPage: String? = "livepage"

    /**
     * Inflated in onCreateView; every UI method reads it, so none of them may run before the view
     * exists.
     */
    lateinit var binding: LiveChannelBinding

    /**
     * Set in onAttach only when the context is an AppCompatActivity, and cleared in onDetach.
     * isActivityAlive reads it, so async callbacks arriving after detach see false and return
     * early.
     */
    @JvmField var hostActivity: Activity? = null

    /**
     * Viewers added by addViewer, which skips any entity already contained; onUserLeft removes by
     * an entity built with only the uid set.
     */
    val viewers = ArrayList<LiveViewerEntity>()

    var apiHelper: ImagePickerHelper? = null

    /**
     * Uid of the user on the mic. handleLiveMessage overwrites it with each message's lmId,
     * HostFetchCallback sets it from the queue entry, and resetLiveState puts it back to 0;
     * onUserLiveStatus, onUserLeft, closeLive and showCloseDialog compare it with a message uid or
     * with this user's rtmUid.
     */
    @JvmField var currentUid = 0

    val chatMessages = LinkedList<LiveMsgEntity>()

    // Enter messages waiting while another one is being animated
    val giftMessages = LinkedList<LiveMsgEntity>()

    /**
     * Welcome banners that arrive while one is animating; the fade-out end in showWelcomeBanner
     * takes the first entry and shows it, so banners play in arrival order.
     */
    val systemMessages = LinkedList<LiveMsgEntity>()

    /**
     * Avatar for the mic slot in updateMicState. handleLiveMessage replaces it with every
     * message's lmAvatar, even when that is null, and HostFetchCallback and onUserLiveStatus set
     * it as well.
     */
    var anchorAvatar: String? = null

    /**
     * One-shot skip flag for onMemberJoined: when true, the next join event only resets it to
     * false and is otherwise ignored.
     */
    var connected = false

    /**
     * Finish dialog, built once by showFinishDialog; followUser restyles its follow button only
     * while this is non-null.
     */
    var dialog: Dialog? = null

    /**
     * Views inside the finish dialog, kept so that followUser can hide the tip and restyle the
     * button after a follow succeeds.
     */
    var followContainer: TextView? = null

    var followButton: Button? = null

    /**
     * Welfare dialog, built lazily in fetchChatWelfare and reused on later shows.
     */
    var confirmDialog: Dialog? = null

    /**
     * True while the star panel animates; showBarrageMessage queues further entries into
     * liveMsgList instead of starting a second animation.
     */
    var isBarrageShowing = false

    /**
     * Busy flag for the welcome banner, set by showWelcomeBanner and cleared when its fade-out
     * ends.
     */
    var animating = false

    /**
     * Busy flag for the enter bar: while it is true, showEnterMessage appends to giftMessages
     * instead of animating.
     */
    var isProcessingEnter = false

    /**
     * Uids that have already triggered showBarrageMessage. A uid found here gets only the heart
     * animation, so each uid gets the star panel and the barrage forward once while it stays in
     * the list.
     */
    val uidList = ArrayList<Int>()

    @JvmField var channelId: String? = null

    /**
     * Voice-link channel, taken from any message with a non-empty lmChannel. sendUnconnectedState
     * and resetLiveState skip their report while it is null; requestConnect and the linked-user
     * branch of onUserLeft dereference it with !!.
     */
    @JvmField var channelId2: String? = null

    /**
     * Created on the first branch 1 message with a positive duration, with one stream and stream
     * type 3 (AudioManager.STREAM_MUSIC). Released and nulled in onDestroy.
     */
    var soundPool: SoundPool? = null

    /**
     * Set to 2 by connectLianmai once a chat_type 0 link request succeeds; for an on-mic chat_type
     * 1 user, closeLive sends the end message only when this is 2.
     */
    @JvmField var callStatus = 0

    /**
     * Voice-session seconds. The two start methods set it, stopTimers zeroes it, and closeLive,
     * showCloseDialog and resetLiveState read it: a positive value means a voice session is in
     * progress, and 300 or more when resetLiveState's report returns opens the evaluate dialog
     * (320 does, 299 does not).
     */
    @JvmField var countdown = 0

    var lastRole = 0

    /**
     * Shared by startCountdown and startWaitCountdown; each start cancels the timer held here
     * before making a new one, so only one per-second tick runs at a time.
     */
    var countdownTimer: Timer? = null

    /**
     * Set from the "content" extra when request 1 returns without the send flag; for an on-mic
     * chat_type 1 user, closeLive reports an unconnected state only while this is non-empty.
     */
    var roomId: String? = null

    /**
     * Receives every parsed message through setLiveBarrage and the join failure from handleValue;
     * it is null-checked on each use.
     */
    @JvmField var liveActionApi: LiveActionInterface? = null

    /**
     * Adapter for listViewer, created in onViewCreated; onUserLeft removes the leaving viewer from
     * its list and refreshes it in full.
     */
    var chatAdapter: LiveViewerAdapter? = null

    /**
     * Chat list adapter for listChannel, created in onViewCreated. showBarrage and onUserEnter
     * dereference it with !!, while showGift checks it first.
     */
    var messageAdapter: ChannelMsgAdapter? = null

    /**
     * Created in onViewCreated; until then every call through it is skipped by the ?. operator.
     * Throughout this class a negative changeClientRole result counts as failure.
     */
    @JvmField var channelHelper: LiveChannelHelper? = null

    /**
     * Reconnect timer from scheduleReconnect, cancelled by stopTimers and by resetLiveState.
     */
    var pollTimer: Timer? = null

    /**
     * Link state read by the branches of onLiveStateChanged and by updateLayoutMode, where only 1
     * selects the call view. onUserLiveStatus moves 0 to 2 for this user, the failure paths and
     * resetLiveState return it to 0, and resetLiveState does its role and server teardown only
     * from 2.
     */
    @JvmField var callStatus2 = 0

    /**
     * Room entry read from the "liveEntity" argument; onViewCreated finishes the host when it is
     * missing, and many request builders here dereference it with !!.
     */
    var preEntity: LivePreEntity? = null

    /**
     * Counts onUserEnter calls and is shown in tvHeat. It is incremented before display, so the
     * third entry shows 3.
     */
    var elapsedSeconds = 0

    /**
     * Delay in seconds for scheduleReconnect; with its default of 0 the task is scheduled with no
     * delay.
     */
    var reconnectDelaySec = 0

    var memberCount = 0

    /**
     * This user's live profile. chat_type 0 and 1 choose between the two link flows throughout,
     * and rtmUid is matched against targetUid, queue entries and currentUid.
     */
    @JvmField var currentUser: LiveUserResp? = null

    /**
     * Views of the follow dialog built by showCloseDialog; their click listeners are rebound on
     * every show.
     */
    var countView: TextView? = null

    /**
     * The other party shown in the finish, evaluate and chat-tip dialogs. Its rtmUid is the member
     * id that onMemberJoined sends the countdown to, and isFollow picks both the follow-button
     * style and the path taken by showCloseDialog.
     */
    @JvmField var finishUser: LiveUserResp? = null

    var cancelButton: TextView? = null

    /**
     * One-shot 5000 ms LiveChannelPollTask timer started by connectLianmai; cancelled by branch 2
     * of onLiveStateChanged, by the next connectLianmai success and by stopTimers.
     */
    var countdownTimer2: Timer? = null

    var closeButton: ImageView? = null

    /**
     * While this is true, a send result from request 1 is dropped without being posted.
     */
    var isMicOn = false

    /**
     * When true, followUser suppresses its success tip and closes the live after the follow call,
     * whether it succeeded or not.
     */
    var isFromFollow = false

    /**
     * micMuted and autoPlay drive the two lianmaiPanel icons; resetAudioState sets them to unmuted
     * and speaker on.
     */
    var micMuted = false

    var followDialog: Dialog? = null

    var autoPlay = true

    /**
     * Pre-link dialog built once by showLianmaiPreDialog; its avatar, price and come-on views are
     * kept in the fields below so that later calls can refresh them.
     */
    var lianmaiDialog: Dialog? = null

    /**
     * Gift animation manager bound to llGift. showGiftAnimation replaces it only when its views
     * are gone, and onDestroy clears its handler and drops it.
     */
    var giftAnimator: GiftQueueManager? = null

    var anchorAvatar2: CircleImageView? = null

    var channelName: String? = null

    var guestAvatarView: CircleImageView? = null

    var animation: AnimationDrawable? = null

    var nameView: TextView? = null

    /**
     * Mic queue entries in order. containsRtmUid and showChatTipPopup scan it, and the seat text
     * in the popup depends on its size.
     */
    var queueList = ArrayList<QueueListResp.QueueListBean>()

    var comeOnView: TextView? = null

    var errorCount = 0

    @JvmField val logTag: String = LiveChannelFragment::class.java.name

    /**
     * Channel listener built in init; message and leave events are handled through postToUi, so
     * views and adapters are only touched on the main looper.
     */
    val rtmListener: RtmChannelListener

    /**
     * Main-looper handler behind postToUi.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Identifier sent in UnconnectedBody2 by resetLiveState and by the roomId branch of closeLive.
     * It starts at 3 and is set to 5 before the mic user's departure path and the
     * follow-then-close paths.
     */
    @JvmField var defaultVoiceTime = 3

    var lastAction: String? = ""

    var pageSize = 2

    val micSeats = ArrayList<Int>()

    init {
        rtmListener = object : RtmChannelListener {
            override fun onMessageReceived(rtmMessage: RtmMessage, rtmChannelMember: RtmChannelMember?) {
                LogUtil.d(logTag, "onMessageReceived" + rtmMessage.serverReceivedTs);
                // Messages with empty text are dropped; the rest are parsed in the callback, and
                // their handling is posted to the main looper.
                if (!TextUtils.isEmpty(rtmMessage.text)) {
                    postToUi(Runnable { handleLiveMessage(LiveMsgParser().parse(rtmMessage.text)) })
                }
            }

            override fun onMemberJoined(rtmChannelMember: RtmChannelMember?) {
                if (connected) {
                    connected = false
                    return
                }
                if (!isActivityAlive() || rtmChannelMember == null) return
                LogUtil.d(logTag, "onMemberJoined" + rtmChannelMember.userId);
                // Sends the type 15 message with the remaining countdown only when MyApplication.isLoggingIn
                // is set, callStatus2 is 2 and the joining member's id matches the string form of
                // finishUser's rtmUid.
                if (MyApplication.isLoggingIn && !rtmChannelMember.userId.isNullOrEmpty() && finishUser != null && callStatus2 == 2 && rtmChannelMember.userId == finishUser!!.rtmUid.toString()) {
                    // Example: finishUser.rtmUid is 4021, member "4021" joins and countdown is 42,
                    // so a type 15 message with liveLMDuartionTime 42 and uid 4021 goes to the
                    // channel. parseInt succeeds because the id has just been matched to the
                    // string form of that integer.
                    val idVar = LiveMsgEntity()
                    idVar.type = 15
                    idVar.liveLMDuartionTime = countdown
                    idVar.uid = Integer.parseInt(rtmChannelMember.userId)

                    channelHelper?.sendChannelMsg(idVar)
                }
            }

            override fun onMemberLeft(rtmChannelMember: RtmChannelMember?) {
                // Member ids are parsed as integers before onUserLeft runs on the main looper;
                // empty ids, and events that arrive after the host is gone, are ignored.
                if (rtmChannelMember != null && !rtmChannelMember.userId.isNullOrEmpty() && isActivityAlive()) {
                    LogUtil.d(logTag, "onMemberLeft" + rtmChannelMember.userId);
                    postToUi(Runnable { onUserLeft(Integer.parseInt(rtmChannelMember.userId)) })
                }
            }

            override fun onAttributesUpdated(list: List<RtmChannelAttribute>) {
            }

            override fun onMemberCountUpdated(i: Int) {
            }
        };
    }

    fun subscribeLiveChannel() {
        // Enters the room's channel on the server, and LiveChannelCallback with index 1 handles
        // the result on the main thread; preEntity must already be set.
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(
                RxJava3CallAdapterFactory.create()
            )
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        retrofit.enterLiveChannel(preEntity!!.channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveChannelCallback(this, 1))
    }

    fun sendUnconnectedState(identifier: Int) {
        // Nothing is sent while channelId2 is null. Otherwise identifier goes into
        // UnconnectedBody2 for postUnconnectedChatV2, and the response goes to
        // LiveChannelNoOpCallback.
        channelId2?.let { channelId ->
            val apiClient = ApiClient.instance
            val retrofit2 = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(
                    RxJava3CallAdapterFactory.create()
                )
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            val body = UnconnectedBody2(identifier)
            retrofit2.postUnconnectedChatV2(channelId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveChannelNoOpCallback())
        }
    }

    fun startWalletForResult(rechargeAmount: Int) {
        // rechargeAmount is used as the request code, so onActivityResult sees it as requestCode,
        // and a value of 7 reloads recharge info there. fromPage travels as the "r" extra.
        startActivityForResult(Intent(activity, WalletActivity::class.java).putExtra("r", fromPage), rechargeAmount)
    }

    fun showGiftAnimation() {
        // Keep the running gift queue while its view is still attached
        if (giftAnimator != null && giftAnimator!!.svgaImageView?.context != null && giftAnimator!!.currentView != null) {
            return
        }
        // A fresh manager on llGift: both stagger values are 100 ms, a scheduleDequeue failure is
        // swallowed, and its handler gets message 1 at once and message 2 after 1000 ms. showGift
        // calls this for each gift, so the guard above decides whether the earlier queue survives.
        giftAnimator = GiftQueueManager(binding.llGift)
        if (binding.llGift.context != null) {
            val layoutTransition = giftAnimator!!.layoutTransition
            layoutTransition.setStagger(0, 100L)
            layoutTransition.setStagger(1, 100L)
            try {
                giftAnimator!!.scheduleDequeue()
            } catch (ignored: Exception) {
            }
            binding.llGift.layoutTransition = layoutTransition
            giftAnimator!!.handler.sendEmptyMessage(1)
            giftAnimator!!.handler.sendEmptyMessageDelayed(2, 1000L)
        }
    }

    fun isActivityAlive(): Boolean {
        // False once onDetach has cleared hostActivity, or while the host is finishing; async
        // callbacks use it to stay away from the views of a closing screen.
        return hostActivity != null && !hostActivity!!.isFinishing
    }

    fun containsRtmUid(rtmUid: Int): Boolean {
        // Linear scan of queueList; an empty queue returns false.
        val it = queueList
        for (i2 in it.indices) {
            val queueBean = it[i2]
            if (rtmUid == queueBean.rtm_uid) {
                return true
            }
        }
        return false
    }

    fun isTargetMe(liveMsgEntity: LiveMsgEntity): Boolean {
        // False without a profile or when rtmUid is null. Example: rtmUid 777 with targetUid 777
        // gives true, and targetUid 778 gives false.
        val user = currentUser ?: return false
        val targetUid = liveMsgEntity.targetUid
        val rtmUid = user.rtmUid
        return rtmUid != null && targetUid == rtmUid
    }

    fun onMicGrabFailed() {
        // State goes back to 0 before the switch to role 2. Then the grab view is hidden, the tip
        // shown, all timers stopped with countdown at 0, and identifier 1 reported for channelId2.
        callStatus2 = 0
        channelHelper?.changeClientRole(2)
        binding.micPanel.grabMicView.visibility = View.GONE
        channelHelper?.Tips(strMicGrabFailed)
        stopTimers()
        sendUnconnectedState(1)
    }

    /** The RTM join's failure (its error code, through LiveChannelIntHandler): handled like a failed enter request. */
    fun handleValue(code: Int?) {
        // code is not read: every outcome shows the tip, reports an empty reason to
        // onJoinChannelFail and, if the host is still alive, finishes it through leaveChannel.
        postToUi(Runnable { channelHelper?.Tips("加入失败"); liveActionApi?.onJoinChannelFail(""); leaveChannel() })
    }

    /** The results of the room's mic queue fetch (QueueListCallback): nobody queued, or the queue entry that holds the mic. */
    class HostFetchCallback(val fragment: LiveChannelFragment) {
        /** The entry at [index] is the one on the mic: the mic panel shows it, connecting while the call is not up. */
        fun handleIndex(index: Int) {
            // index must be a valid queueList position. Example: callStatus2 0 gives
            // updateMicState(uid, 0) with the connecting text; any other state gives status 1 with
            // the formatted countdown.
            val host = fragment.queueList[index]
            fragment.currentUid = host.rtm_uid
            fragment.anchorAvatar = host.avatar
            fragment.updateMicState(fragment.currentUid, if (fragment.callStatus2 == 0) 0 else 1)
        }

        companion object {
            /** Nobody holds or waits for the mic: the user is told the mic seat is free. */
            @JvmStatic
            fun handleEmpty() {
                // Uses the application instance, so the toast needs no live host.
                Toast.makeText(MyApplication.instance, R.string.live_chat_seat_empty, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun isAtBottom(view: RecyclerView): Boolean {
            // canScrollVertically(1) is false when nothing lies below, which also holds for a list
            // shorter than its view; addMessage receives the result as its first argument.
            return !view.canScrollVertically(1)
        }

        @JvmStatic
        fun bindFanLevel(entity: LiveMsgEntity, view: TextView) {
            // Only ever sets VISIBLE: with fan level 0, or identifier 3, the view keeps whatever
            // visibility it already had. Example: fanLevel 4 with identifier 1 shows "4".
            if (entity.userInfo != null) {
                val userInfo = entity.userInfo
                val fanLevel = userInfo?.fanLevel
                if (fanLevel!! > 0 && entity.identifier != 3) {
                    view.visibility = View.VISIBLE
                    view.text = entity.userInfo!!.fanLevel.toString()
                }
            }
        }

        @JvmStatic
        fun showEvaluateDialog(fragment: LiveChannelFragment) {
            // Returns early without a host, without finishUser or while the host is finishing; a
            // missing avatar, isFollow or uid falls back to "", false or 0.
            val activity = fragment.hostActivity ?: return
            if (fragment.finishUser == null) return
            val avatar: String = fragment.finishUser!!.avatar ?: ""
            val isFollow = fragment.finishUser!!.isFollow ?: false
            val searchId: Int = fragment.finishUser!!.uid ?: 0
            val listener = StarDialogListener(fragment)
            if (activity.isFinishing) {
                return
            }
            val dialog2 = Dialog(activity, R.style.dialog)
            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_live_chat_evaluate, null)
            dialog2.setContentView(inflate)
            dialog2.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus, and
            // setCancelable(false) stops the back key from closing it.
            dialog2.window?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            dialog2.setCancelable(false)
            if (!dialog2.isShowing) {
                dialog2.show()
            }
            val civAvatar = dialog2.findViewById<CircleImageView>(R.id.civAvatar)
            val tvFollow = dialog2.findViewById<TextView>(R.id.tvFollow)
            val tvDesc = dialog2.findViewById<TextView>(R.id.tvDesc)
            val descRating: ColoredRatingBar? = dialog2.findViewById<ColoredRatingBar>(R.id.descRating)
            val tvSubmit = dialog2.findViewById<TextView>(R.id.tvSubmit)
            Glide.with(activity.applicationContext).load(avatar).into(civAvatar)
            // The follow button is hidden up front when isFollow is true; otherwise its click goes
            // to RetrofitServiceClickListener with the uid, which is 0 when missing.
            if (isFollow) {
                tvFollow.visibility = View.GONE
            }
            // MultiActionClickListener's rating branch, written in place: that class's branch 0 names the
            // tarot game's TarotRevealListener, which stays out. A zero rating does nothing; 3.5 is sent as 3.
            tvSubmit.setOnClickListener {
                if (descRating!!.rating > 0.0f) {
                    listener.onIndexedConfirm(descRating.rating.toInt(), "", dialog2)
                }
            }
            // ScoreLabelListener gets the submit and description views along with the activity.
            descRating?.onRatingBarChangeListener = ColoredRatingBar.ScoreLabelListener(tvSubmit, activity, tvDesc)
            tvFollow.setOnClickListener(RetrofitServiceClickListener(searchId, tvFollow, activity))
        }

        @JvmStatic
        fun ellipsize(maxLength: Int, text: String?): String {
            // Example: ellipsize(8, "abcdefghij") gives "abcdefgh...". A string of exactly 8
            // characters comes back unchanged, and null or empty gives "".
            if (TextUtils.isEmpty(text)) {
                return ""
            }
            return if (text!!.length > maxLength) {
                text.take(maxLength) + "..."
            } else text
        }

        private const val strMicGrabFailed = "抢麦失败！请检查麦克风权限，多次失败请重进直播间！"

        fun buildGiftQueueItem(msg: LiveMsgEntity, gift: LiveGiftBean): GiftQueueItemBean {
            // The user recorded with the gift takes its uid from targetUid, which onActivityResult
            // sets to the sender's own rtmUid; the level fields are copied only when userInfo is
            // present.
            val item = GiftQueueItemBean()
            item.liveGiftBean = gift
            val user = LiveUserResp().apply {
                this.uid = msg.targetUid
                this.nickname = msg.name
                this.avatar = msg.avatar
            }
            if (msg.userInfo != null) {
                user.user_consumption_level = msg.userInfo!!.fanLevel
                msg.userInfo!!.lvImageUrl
                user.allConsumptionImg = msg.userInfo!!.lvImageUrl
            }
            item.liveUserInfo = user
            return item
        }
    }

    var tipsDialog: Dialog? = null

    var countdownTimer1: Timer? = null

    var callStatus1 = 0

    var micEnabled = false

    var speakerEnabled = false

    var liveName: String? = null

    var anchorName: String? = null

    var liveTitle: String? = ""

    val micUidList = ArrayList<Int>()

    fun bindListeners() {
        // Icons are redrawn from micMuted and autoPlay first. setOnClickListener replaces earlier
        // listeners, so calling this on every state change does not stack handlers. Index 6 goes
        // to two different listener classes.
        updateMicIcon()
        updateSpeakerIcon()
        binding.layoutLinkMic.btnMic.setOnClickListener(LiveChannelClickListener3(this, 6))
        binding.layoutLinkMic.btnSpeaker.setOnClickListener(LiveChannelClickListener(this, 6))
        binding.layoutLinkMic.btnMinimize.setOnClickListener(LiveChannelClickListener3(this, 3))
        binding.layoutLinkMic.btnClose.setOnClickListener(LiveChannelClickListener3(this, 0))
        binding.layoutLinkMic.btnHangUp.setOnClickListener(LiveChannelClickListener3(this, 4))
    }

    fun onLiveStateChanged(liveMsgEntity: LiveMsgEntity) {
        // Skipped entirely when the host is gone and for chat_type 1 users. Everything else
        // depends on this fragment's callStatus2, not on the message's own fields.
        if (!isActivityAlive()) {
            return
        }

        val user = currentUser
        if (user != null && user.chat_type == 1) {
            return
        }
        // A zero duration also brings up the welcome banner, whichever branch runs below.
        if (liveMsgEntity.liveLMDuartionTime == 0) {
            showWelcomeBanner(liveMsgEntity)
        }
        when (callStatus2) {
            // Waiting view. avatar must be non-null here; when it contains the checked host, the
            // default avatar for the uid is loaded, otherwise lmAvatar is loaded, and it must be
            // non-null.
            0 -> {
                binding.layoutLinkMic.layoutApplyTip.visibility = View.GONE
                binding.layoutWaiting.visibility = View.VISIBLE

                val avatar = liveMsgEntity.avatar!!
                if (avatar.contains("thirdwx.qlogo.cn", ignoreCase = false)) {
                    val defaultUrl = AppHelper.getDefaultAvatarUrl(liveMsgEntity.uid.toString())
                    Glide.with(this)
                        .load(AppUtils.appendM2Suffix(defaultUrl))
                        .centerCrop()
                        .into(binding.ivWaitingAvatar)
                } else {
                    Glide.with(this)
                        .load(AppUtils.appendM2Suffix(liveMsgEntity.lmAvatar!!))
                        .centerCrop()
                        .into(binding.ivWaitingAvatar)
                }
            }

            1 -> {
                // Setting isLoggingIn enables the countdown send in onMemberJoined and suppresses
                // the gifted-time tip in fetchChatWelfare; resetLiveState clears it.
                MyApplication.isLoggingIn = true

                Glide.with(this)
                    .load(AppUtils.appendM2Suffix(liveMsgEntity.lmAvatar!!))
                    .centerCrop()
                    .into(binding.layoutLinkMic.ivAvatar)

                if (liveMsgEntity.userInfo != null && !TextUtils.isEmpty(liveMsgEntity.userInfo!!.lvImageUrl)) {
                    Glide.with(this)
                        .load(AppUtils.appendM2Suffix(liveMsgEntity.userInfo!!.lvImageUrl))
                        .centerCrop()
                        .into(binding.layoutLinkMic.ivLevel)
                }
                if (liveMsgEntity.name != null) {
                    binding.layoutLinkMic.tvName.setText(liveMsgEntity.name)
                    // Identifier 3 overwrites the name that was just set with the fixed label.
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

                // resetAudioState runs before bindListeners, so the icons redrawn there reflect
                // the unmuted, speaker-on state.
                resetAudioState()
                startWaitCountdown(liveMsgEntity.liveLMDuartionTime)

                // The sample is loaded once per pool and its id kept in callStatus1;
                // LiveSoundLoadListener is attached again on every positive-duration message.
                if (liveMsgEntity.liveLMDuartionTime > 0) {
                    if (soundPool == null) {
                        soundPool = SoundPool(1, 3, 0)
                        callStatus1 = soundPool!!.load(hostActivity, R.raw.live_lianmai, 1)
                    }
                    soundPool!!.setOnLoadCompleteListener(LiveSoundLoadListener(this))
                }

                bindListeners()
            }

            2 -> {
                // Branch 2 cancels the link poll. A zero duration then calls requestConnect plus
                // scheduleReconnect, and a positive one calls fetchQueue; either way the wait
                // countdown starts from the message's duration.
                countdownTimer2?.cancel()
                MyApplication.isLoggingIn = true
                binding.layoutApplyMic.visibility = View.INVISIBLE
                updateLayoutMode()

                binding.layoutWaiting.visibility = View.GONE
                binding.layoutLinkMic.layoutMicUser.visibility = View.VISIBLE
                binding.layoutLinkMic.btnHangUp.visibility = View.VISIBLE
                resetAudioState()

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
     * Builds a fresh Retrofit instance on every call. channelId2 must be set, or this throws before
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
        retrofit.create(com.evlarix.Interlocution.net.ApiService::class.java)
            .postChatConnected(channelId2!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onStart() {}
                override fun onSuccess(response: JsonObject) {
                    if (!isActivityAlive()) {
                        return
                    }
                    val result: VoiceConnectedEntity? = try {
                        VoiceConnectedParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (result == null) {
                        return
                    }
                    // Status 0 changes nothing. Status 2 always shows the tip but fails only a
                    // chat_type 1 user; any other status shows the tip and fails by chat_type.
                    // Example: status 3 with chat_type 0 shows the tip, then state 0, role 2, and
                    // identifier 1 reported.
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

                override fun onError(e: MyException) {
                    if (!isActivityAlive()) {
                        return
                    }
                    // Network errors fail by chat_type without a tip; with no profile nothing
                    // happens.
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

    fun onConnectFailed() {
        // Same reset as onMicGrabFailed (state 0, role 2, timers stopped, identifier 1 reported),
        // but with its own tip and with grabMicView left as it is.
        callStatus2 = 0
        channelHelper?.changeClientRole(2)
        channelHelper?.Tips("连麦失败！请检查麦克风权限，多次失败请重进直播间！")
        stopTimers()
        sendUnconnectedState(1)
    }

    fun onUserLiveStatus(liveMsgEntity: LiveMsgEntity) {
        // Acts only on messages about the current mic user. If that user is this user, lmStatus is
        // 1 and nothing is linked, the state becomes 2 and the role 1, and a negative switch is
        // undone through onConnectFailed. Otherwise the message's duration becomes countdown.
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
            callStatus2 = 2
            val role = channelHelper?.changeClientRole(1)
            if (role != null && role < 0) {
                channelHelper?.changeClientRole(2)
                onConnectFailed()
            }
            return
        }
        countdown = liveMsgEntity.duration
        // Example: lmStatus 0 with duration 120 gives updateMicState(uid, 1) and a per-second
        // countdown from 120; lmStatus 0 with duration 0 logs an AppsFlyer event and shows the
        // connecting state.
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
        // Nothing happens without gift data or a live host. Every step sits in one try, so a
        // failure is printed and the remaining steps for this gift are skipped.
        if (liveMsgEntity.gift == null || !isActivityAlive()) {
            return
        }
        try {
            val adapter = messageAdapter
            if (adapter != null) {
                adapter.addMessage(isAtBottom(binding.listChannel), liveMsgEntity)
            }
            binding.svgaGift.visibility = View.VISIBLE
            val giftBean = LiveGiftBean()
            giftBean.cartoon_url = liveMsgEntity.gift!!.svgUrl
            giftBean.img = liveMsgEntity.gift!!.giftUrl
            giftBean.count = liveMsgEntity.gift!!.giftCnt
            // showGiftAnimation keeps a manager that is still attached, so earlier queued gifts
            // stay in order. svgaGift is bound before the item is offered, and the offer is made
            // while holding the manager's monitor.
            showGiftAnimation()
            giftAnimator?.svgaImageView = binding.svgaGift
            val queueItem = buildGiftQueueItem(liveMsgEntity, giftBean)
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

        binding.tvHeat.text = "热度 ${++elapsedSeconds}"

        val displayMessage = LiveMsgEntity()
        displayMessage.userInfo = liveMsgEntity.userInfo
        displayMessage.identifier = liveMsgEntity.identifier
        // The name is HTML-escaped, so markup in it shows as text, and a null name renders as the
        // literal "null". Identifier 3 replaces the whole text, and that entry is not added to the
        // chat list.
        displayMessage.text =
            "<font color='#FFF2A8'>${liveMsgEntity.name?.let { TextUtils.htmlEncode(it) }}</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F"
        if (liveMsgEntity.identifier == 3) {
            displayMessage.text = "<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;进入直播间\uD83D\uDC4F"
        } else {
            val adapter = messageAdapter!!
            adapter.addMessage(isAtBottom(binding.listChannel), displayMessage)
        }

        // Every entry, patrol or not, is forwarded to the barrage callback, gets its fan level on
        // the enter layout and goes through the enter animation.
        liveActionApi?.setLiveBarrage(liveMsgEntity)
        bindFanLevel(liveMsgEntity, binding.layoutEnter.tvFanLevel)
        showEnterMessage(liveMsgEntity)
    }

    fun attachUserInfo(liveMsgEntity: LiveMsgEntity) {
        // Without a profile the message keeps whatever userInfo it had. The level image and fan
        // level are copied only when non-empty and positive, and a patrol profile marks the
        // message identifier 3, which this screen renders with the fixed patrol label.
        val user = currentUser ?: return
        val userInfo = LiveUserInfo()
        if (!TextUtils.isEmpty(user.allConsumptionImg)) {
            userInfo.lvImageUrl = user.allConsumptionImg!!
        }
        if (user.user_consumption_level > 0) {
            userInfo.fanLevel = user.user_consumption_level
        }
        liveMsgEntity.userInfo = userInfo

        val user2 = currentUser
        if (user2 != null && user2.is_patrol == 1) {
            liveMsgEntity.identifier = 3
        }
    }

    /**
     * Channel returned by a successful connectLianmai and sent in the type 21 message.
     */
    var lianmaiChannel: String? = null

    var liveActionInterface: LiveActionInterface? = null

    /**
     * Adapter used by addViewer, which dereferences it with !!.
     */
    var viewerAdapter: LiveViewerAdapter? = null

    /**
     * Time and price from the last connectLianmai response with status "0" or "7".
     */
    var lianmaiTime = 0

    var lianmaiPrice = 0

    // Requests a lianmai connection on the current channel and handles the result status.
    fun connectLianmai() {
        // Progress shows in onStart only while alive, and both outcomes dismiss it before their
        // alive check, so it closes even when the screen is leaving.
        val apiClient = ApiClient.instance
        val gson: Gson = apiClient.gson
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        val api = retrofit.create(ApiService::class.java)
        api.postLiveConnect(preEntity!!.getChannel(), LiveBody(fromPage!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {
                    val fragment = this@LiveChannelFragment
                    fragment.channelHelper?.dismissProgress()
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    fragment.channelHelper?.Tips(e.msg)
                }

                override fun onStart() {
                    val fragment = this@LiveChannelFragment
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    fragment.channelHelper?.showProgress("")
                }

                override fun onSuccess(response: JsonObject) {
                    val fragment = this@LiveChannelFragment
                    fragment.channelHelper?.dismissProgress()
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    val entity: LiveQiangEntity? = try {
                        LiveQiangParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (entity == null) {
                        return
                    }
                    if (entity.recharge_config != null) {
                        VoiceConnectedEntity().setRecharge_config(entity.recharge_config)
                    }
                    // Status "0" stores time, price and channel, then splits by chat_type. Type 0
                    // goes straight into the connecting UI with a 5 s poll and a switch to role 1;
                    // other types announce the request as a type 21 channel message. Status "7"
                    // offers recharge, and any other status shows the message, with
                    // updateChatStatus(2) added for chat_type 1.
                    val status = entity.status
                    if (status == "0") {
                        fragment.lianmaiTime = entity.time
                        fragment.lianmaiPrice = entity.price
                        fragment.lianmaiChannel = entity.channel
                        val user = fragment.currentUser
                        if (user != null) {
                            if (user.chat_type == 0) {
                                val peer = fragment.finishUser
                                val anchor = fragment.currentUser
                                if (peer != null && anchor != null) {
                                    var roleResult: Int? = null
                                    if (fragment.hostActivity != null) {
                                        AppsFlyerLib.getInstance()
                                            .logEvent(fragment.hostActivity, "af_achievement_unlocked", null)
                                    }
                                    (Glide.with(fragment).load(peer.avatar).centerCrop() as RequestBuilder<Drawable>)
                                        .into(fragment.binding.lianmaiPanel.ivPeerAvatar)
                                    (Glide.with(fragment).load(anchor.avatar).centerCrop() as RequestBuilder<Drawable>)
                                        .into(fragment.binding.lianmaiPanel.ivUserAvatar)
                                    fragment.binding.lianmaiPanel.tvConnectStatus.setText("\u6b63\u5728\u8fde\u63a5\u4e2d...")
                                    fragment.binding.layoutLianmaiEntry.setVisibility(View.GONE)
                                    fragment.binding.lianmaiPanel.layoutLianmaiAction.setVisibility(View.GONE)
                                    // callStatus 2 marks this path for closeLive; any earlier poll
                                    // timer is cancelled before the new 5000 ms one is scheduled.
                                    fragment.callStatus = 2
                                    fragment.updateLayoutMode()
                                    fragment.countdownTimer2?.cancel()
                                    val timer = Timer()
                                    fragment.countdownTimer2 = timer
                                    timer.schedule(LiveChannelPollTask(fragment), 5000L)
                                    roleResult = fragment.channelHelper?.changeClientRole(1)
                                    // Fall back to audience role if switching to broadcaster failed
                                    if (roleResult != null && roleResult < 0) {
                                        fragment.channelHelper?.changeClientRole(2)
                                        fragment.onMicGrabFailed()
                                    }
                                }
                            } else {
                                val anchor = fragment.currentUser
                                if (anchor != null) {
                                    val msg = LiveMsgEntity()
                                    // Missing profile fields go out as 0 or as empty strings; lmId
                                    // is this device's stored rtmUid.
                                    msg.uid = anchor.rtmUid ?: 0
                                    msg.lmId = PrefsManager.getRtmUid()
                                    msg.avatar = anchor.avatar ?: ""
                                    msg.name = anchor.nickname ?: ""
                                    msg.lmChannel = fragment.lianmaiChannel
                                    msg.lvImageUrl = anchor.allConsumptionImg ?: ""
                                    msg.type = 21
                                    fragment.channelHelper?.sendChannelMsg(msg)
                                }
                            }
                        }
                    } else if (status == "7") {
                        // Not enough balance: offer recharge
                        fragment.lianmaiTime = entity.time
                        fragment.lianmaiPrice = entity.price
                        val activity = fragment.hostActivity
                        if (activity != null) {
                            val hint = fragment.getString(R.string.lianmai_no_money_hint)
                            RechargeDialogHelper.RechargeDialog.show(activity, "-1", hint, LiveNoMoneyListener(fragment))
                        }
                    } else {
                        fragment.channelHelper?.Tips(entity.msg)
                        val user = fragment.currentUser
                        if (user != null && user.chat_type == 1) {
                            fragment.updateChatStatus(2)
                        }
                    }
                }
            })
    }

    // Slides the view in from the left, then fades it out.
    fun animateSlideIn(
        targetView: View,
        duration: Long,
        messageList: LinkedList<LiveMsgEntity>
    ) {
        // measure(0, 0) uses UNSPECIFIED specs, which gives the wrapped width. Example: a width of
        // 300 px and a duration of 1200 slide the view from -300 to 0 over 1200 ms, then fade
        // alpha from 1 to 0 over another 1200 ms, with MessageAnimatorListener on the fade.
        targetView.measure(0, 0)
        val startX = -targetView.getMeasuredWidth().toFloat()
        val endX = 0f
        val slideIn = ObjectAnimator.ofFloat(targetView, "translationX", startX, endX)
        slideIn.setInterpolator(DecelerateInterpolator())
        slideIn.setDuration(duration)
        slideIn.start()
        // Alpha is reset to 1 because the previous run's fade leaves the view at 0.
        targetView.setAlpha(1f)
        slideIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                val messageAnimator =
                    ObjectAnimator.ofFloat(targetView, "alpha", 1f, 0f)
                messageAnimator.interpolator = LinearInterpolator()
                messageAnimator.duration = duration
                messageAnimator.start()
                messageAnimator.addListener(
                    MessageAnimatorListener(
                        this@LiveChannelFragment,
                        messageList,
                        targetView
                    )
                )
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
    }

    fun updateMicIcon() {
        // micMuted picks one of two drawables; bindListeners calls this after state changes.
        if (micMuted) {
            binding.lianmaiPanel.ivMic.setImageResource(R.drawable.icon_voice_zeroa2)
        } else {
            binding.lianmaiPanel.ivMic.setImageResource(R.drawable.icon_jingyin_off)
        }
    }

    fun updateSpeakerIcon() {
        if (autoPlay) {
            binding.lianmaiPanel.ivSpeaker.setImageResource(R.drawable.icon_voice_playa2)
        } else {
            binding.lianmaiPanel.ivSpeaker.setImageResource(R.drawable.icon_waifang_off)
        }
    }

    fun postToUi(runnable: Runnable) {
        // Always posts, even when called on the main thread, so the runnable runs on a later turn
        // of the loop.
        mainHandler.post(runnable)
    }

    fun sendCallEndMsg() {
        // Does nothing without a profile. Otherwise it announces type 7 with this user's rtmUid,
        // or 0 if missing, and then tears the link down through resetLiveState.
        if (currentUser == null) {
            return
        }
        val msg = LiveMsgEntity()
        msg.type = 7
        msg.uid = currentUser?.rtmUid ?: 0
        channelHelper?.sendChannelMsg(msg)
        resetLiveState()
    }

    fun addViewer(msg: LiveMsgEntity) {
        // Both lists are checked with contains before adding. Example: an adapter holding 4
        // viewers inserts the new one at 4 and scrolls to 4.
        val viewer = LiveViewerEntity()
        viewer.setUid(msg.uid)
        viewer.setAvatar(msg.avatar)
        viewer.setPolice(msg.identifier == 3)
        if (!viewers.contains(viewer)) {
            viewers.add(viewer)
            val adapter = viewerAdapter!!
            val items = adapter.viewers
            if (!items.contains(viewer)) {
                items.add(viewer)
                adapter.notifyItemInserted(items.size - 1)
                adapter.mRecycler.scrollToPosition(items.size - 1)
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    fun refreshLianmaiUi() {
        // Restores the idle link entry: the button is enabled with its default text and
        // background, and the price and minutes are formatted from the profile, or 0.
        binding.btnLianmai.setEnabled(true)
        binding.layoutLianmaiDesc.setVisibility(View.VISIBLE)
        binding.layoutLianmaiWaiting.setVisibility(View.GONE)
        binding.btnLianmai.setText(getString(R.string.lianmai))
        binding.btnLianmai.setBackgroundResource(R.drawable.icon_live_lm_desc_bg)
        binding.tvLianmaiPrice.setText(
            String.format(
                getString(R.string.connect_with_the_talent_immediately),
                currentUser?.chat_short_price ?: 0
            )
        )
        binding.tvLianmaiTime.setText(
            String.format(
                getString(R.string.lm_time),
                currentUser?.chat_short_min ?: 0
            )
        )
    }

    var countdown2: Int = 0

    fun updateMicState(index: Int, status: Int) {
        // index is compared with this user's rtmUid. Another uid, or a missing rtmUid, restores
        // the idle entry; this user's uid greys the button and shows the waiting or connecting
        // status. Status 0 shows the connecting text without the voice animation, status 1 shows
        // the formatted countdown and starts the AnimationDrawable. currentUser must be set.
        binding.lianmaiLayout.lianmaiContainer.visibility = View.VISIBLE
        Glide.with(this).load(anchorAvatar)
            .placeholder(R.drawable.default_avatar).into(binding.lianmaiLayout.ivAnchorAvatar)
        binding.lianmaiLayout.ivLianmaiClose.visibility = View.GONE
        binding.lianmaiLayout.tvLianmaiTime.text =
            if (status == 0) this.getString(R.string.connecting) else AppUtils.formatDuration(countdown)
        binding.lianmaiLayout.ivVoiceAnim.visibility = if (status == 0) View.GONE else View.VISIBLE
        binding.lianmaiLayout.ivVoiceAnim.setImageResource(R.drawable.anim_live_chat_voice)


        if (status == 0) binding.viewLianmaiState.visibility = View.INVISIBLE
        else {
            animation = binding.lianmaiLayout.ivVoiceAnim.getDrawable() as AnimationDrawable
            if (!animation!!.isRunning()) animation!!.start()
        }
        binding.lianmaiLayout.ivLianmaiClose.setOnClickListener(
            LiveChannelClickListener3(
                this, 4
            )
        )

        if (currentUser!!.rtmUid == null || index != currentUser!!.rtmUid!!.toInt()) refreshLianmaiUi()
        else {
            binding.btnLianmai.isEnabled = false
            binding.lianmaiHint.setVisibility(View.GONE)
            binding.lianmaiLayout.ivLianmaiClose.setVisibility(if (status == 0) View.GONE else View.VISIBLE)
            binding.tvLianmaiStatus.visibility = View.VISIBLE
            binding.btnLianmai.setBackgroundResource(R.drawable.icon_live_lianmai_grey_bg)
            val lianmai_status =
                if (status == 0) this.getString(R.string.live_lm_waiting) else this.getString(R.string.live_lm_connecting)
            binding.tvLianmaiStatus.text = lianmai_status
        }
    }

    fun updateLayoutMode() {
        // Only callStatus2 1 shows callModeView; 0 and 2 both show the normal view, so branch 2 of
        // onLiveStateChanged leaves normal mode visible.
        binding.modeLayout.modeContainer.visibility = View.VISIBLE
        var hideNormal = false
        when (callStatus2) {
            1 -> {
                hideNormal = true
                binding.modeLayout.normalModeView.visibility = View.GONE
                binding.modeLayout.callModeView.visibility = View.VISIBLE
            }
        }
        if (!hideNormal) {
            binding.modeLayout.normalModeView.visibility = View.VISIBLE
            binding.modeLayout.callModeView.visibility = View.GONE
        }
    }

    fun showEnterMessage(liveMessage: LiveMsgEntity) {
        // The busy flag is set here and not cleared in this method; the queue is handed to
        // animateSlideIn, whose fade listener receives it.
        if (isProcessingEnter) {
            giftMessages.addLast(liveMessage)
            return
        }
        isProcessingEnter = true
        if (liveMessage.identifier == 3) {
            binding.enterBar.tvEnterPolice.visibility = View.VISIBLE
            binding.enterBar.tvEnterName.visibility = View.GONE
        } else {
            binding.enterBar.tvEnterPolice.visibility = View.GONE
            binding.enterBar.tvEnterName.visibility = View.VISIBLE
            // Non-patrol entries need a non-null name, cut to 8 characters; the level image is
            // hidden when there is no URL.
            binding.enterBar.tvEnterName.text =
                Html.fromHtml("<font color='#FFF2A8'>${ellipsize(8, liveMessage.name!!)}</font> 进入直播间")
            if (liveMessage.userInfo == null || TextUtils.isEmpty(liveMessage.userInfo!!.lvImageUrl)) binding.enterBar.ivEnterLevel.visibility =
                View.GONE
            else {
                binding.enterBar.ivEnterLevel.visibility = View.VISIBLE
                Glide.with(this).load(liveMessage.userInfo!!.lvImageUrl)
                    .centerCrop().into(binding.enterBar.ivEnterLevel)
            }

        }
        // Patrol entries animate tvEnterPolice alone, while others make enterLayout visible first;
        // both phases take 1200 ms.
        if (liveMessage.identifier == 3) animateSlideIn(binding.enterBar.tvEnterPolice, 1200, giftMessages)
        else {
            binding.enterBar.enterLayout.visibility = View.VISIBLE
            animateSlideIn(binding.enterBar.enterLayout, 1200, giftMessages)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showFinishDialog(cid: String?) {
        // Needs a live host and finishUser. Views are filled only when the dialog is first built,
        // so later calls re-show it with the data bound at that time.
        if (!this.isActivityAlive()) return
        if (finishUser == null) return
        if (dialog == null) {
            dialog = hostActivity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val dialogWindow = dialog?.window
            val lp = dialogWindow?.attributes
            // The translucent dialog covers the whole window, dimmed to 0.7.
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            lp?.x = 0
            lp?.y = 0
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.7f
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setContentView(R.layout.dialog_live_finish)
            dialog?.setCanceledOnTouchOutside(false)

            //直播结束
            val name = dialog!!.findViewById<TextView>(R.id.tv_name)
            name.text = finishUser!!.nickname

            val avatar = dialog?.findViewById<CircleImageView>(R.id.avatar)
            avatar?.let {
                Glide.with(this).load(finishUser!!.avatar)
                    .centerCrop().into(it)
            }

            val fansNum = dialog?.findViewById<TextView>(R.id.tv_fansNum)
            //是否追踪
            followContainer = dialog?.findViewById<TextView>(R.id.tv_liveTip)
            followButton = dialog?.findViewById<Button>(R.id.btn_follow)
            fansNum?.text = "${finishUser!!.followerCnt}粉丝"
            if (finishUser!!.isFollow == true) {
                followContainer?.visibility = View.GONE
                followButton?.text = "已追踪"
                followButton?.setBackgroundResource(R.drawable.shape_round_pink)

                hostActivity?.let {
                    followButton?.setTextColor(ColorCompat.getColor(it, R.color.red_al_50))

                }

            } else {
                followContainer?.visibility = View.VISIBLE
                followButton?.text = "+ 追踪"
                followButton?.setBackgroundResource(R.drawable.collect_tab_selecter)

                hostActivity?.let {
                    followButton?.setTextColor(ColorCompat.getColor(it, R.color.red))
                }

            }
            // The follow click uses action 0 with finishUser; the close click uses action 2 with
            // cid, and cid also goes to the dismiss listener.
            followButton?.setOnClickListener(LiveClickListener(0, this, finishUser))
            dialog?.findViewById<View>(R.id.iv_close)?.setOnClickListener(
                LiveClickListener(
                    2, this, cid
                )
            )
            dialog?.setOnDismissListener(LiveChannelDismissListener(this, cid))
        }
        // Shown only when not already showing, so repeated calls do not show it twice.
        if (dialog != null && !dialog!!.isShowing) dialog?.show()

    }

    @SuppressLint("SetTextI18n")
    fun showLianmaiPreDialog(price: Int, avator: String?, strangeAvator: String?) {
        // The dialog and its views are created once; the avatars, the price text and the come-on
        // listener are refreshed on every call, and an empty avatar URL keeps the previous image.
        if (!this.isActivityAlive()) return
        if (lianmaiDialog == null) {
            lianmaiDialog = hostActivity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val dialogWindow = lianmaiDialog!!.window
            dialogWindow!!
            val lp = dialogWindow.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            lianmaiDialog!!.window!!.attributes = lp
            lianmaiDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            lianmaiDialog!!.setContentView(R.layout.dialog_lianmai_pre_layout)
            lianmaiDialog!!.setCanceledOnTouchOutside(false)

            val close = lianmaiDialog!!.findViewById<TextView>(R.id.tv_close)
            anchorAvatar2 = lianmaiDialog!!.findViewById<CircleImageView>(R.id.lmAnchorAvator)
            guestAvatarView = lianmaiDialog!!.findViewById<CircleImageView>(R.id.lmViewerAvator)
            nameView = lianmaiDialog!!.findViewById<TextView>(R.id.tv_price)
            comeOnView = lianmaiDialog!!.findViewById<TextView>(R.id.tv_come_on)

            close.setOnClickListener(LiveChannelClickListener3(this, 5))
            lianmaiDialog!!.setOnDismissListener(DismissActionListener(this, 1))
        }
        if (!TextUtils.isEmpty(avator)) Glide.with(this).load(avator)
            .centerCrop().dontAnimate().into(anchorAvatar2!!)
        if (!TextUtils.isEmpty(strangeAvator)) Glide.with(this).load(strangeAvator)
            .centerCrop().dontAnimate().into(guestAvatarView!!)
        // price is in hundredths: 150 gives "1.5" and 100 gives "1.0".
        val priceF = price / 100F
        val result = "与主播语音 $priceF\uD83D\uDC8E/分钟"
        nameView!!.text = result
        comeOnView!!.setOnClickListener(LiveChannelClickListener2(this, 4))
        if (!lianmaiDialog!!.isShowing) lianmaiDialog!!.show()
    }

    @SuppressLint("StringFormatMatches")
    fun showChatTipPopup() {
        // No popup without a profile, and a user at index 0 of the queue gets a toast instead.
        if (currentUser == null) return

        val rtmUid = currentUser!!.rtmUid ?: 0
        if(containsRtmUid(rtmUid)){
            // The first queue entry is the one currently on the mic
            if (queueList.indexOfFirst { it.rtm_uid == rtmUid } == 0) {
                showToast(getString(R.string.chatting))
                return
            }
        }
        // The popup is focusable but not closed by outside touches. ivClose, tvWait, tvCancel and
        // tvStart get their listeners at the end, and the one set there replaces the inline close
        // listener set just below.
        val view = LayoutInflater.from(hostActivity).inflate(R.layout.popup_chat_tip, null)
        val window = PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.contentView = view
        window.isFocusable = true
        window.isOutsideTouchable = false
        window.setBackgroundDrawable(ColorDrawable(0))
        window.animationStyle = R.style.BottomPopAnim
        window.showAtLocation(binding.rootLayout, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
        view.findViewById<View>(R.id.ivClose)
            .setOnClickListener { window.dismiss() }
        val civLeftHead = view.findViewById<CircleImageView>(R.id.civLeftHead)
        val civRightHead = view.findViewById<CircleImageView>(R.id.civRightHead)
        val tvLmPrice = view.findViewById<TextView>(R.id.tvLmPrice)
        val tvLmTime = view.findViewById<TextView>(R.id.tvLmTime)
        val tvSeat = view.findViewById<TextView>(R.id.tvSeat)
        val tvLmDesc = view.findViewById<TextView>(R.id.tvLmDesc)
        val tvStart = view.findViewById<TextView>(R.id.tvStart)

        val rlAction = view.findViewById<RelativeLayout>(R.id.rlAction)
        val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
        val tvWait = view.findViewById<TextView>(R.id.tvWait)
        val ivClose = view.findViewById<ImageView>(R.id.ivClose)
        tvLmPrice.text = currentUser?.chat_short_price?.toString() ?: "0"
        tvLmTime.text = String.format(getString(R.string.lm_time, currentUser?.chat_short_min ?: 0))

        if (!TextUtils.isEmpty(finishUser?.avatar)) {
            Glide.with(this).load(finishUser!!.avatar)
                .into(civRightHead)
        }
        if (!TextUtils.isEmpty(currentUser?.avatar)) {
            Glide.with(this).load(currentUser!!.avatar)
                .into(civLeftHead)
        }
        var uid = currentUser?.rtmUid?: 0
        var isInQueue = containsRtmUid(uid)
        var position = queueList.indexOfFirst { it.rtm_uid == uid }
        // In the queue: the action row shows, start hides, and index 1 or 2 maps to a fixed seat
        // label while any other index gives an empty one. Not in the queue: sizes 0, 1 and 2 keep
        // start enabled with the matching seat text, size 3 shows the full text and disables
        // start, and larger sizes leave both views as inflated.
        tvStart.visibility = if (isInQueue) View.GONE else View.VISIBLE
        rlAction.visibility = if (isInQueue) View.VISIBLE else View.GONE
        if (isInQueue) {
            var active = if (position == 1) "二" else {
                if (position == 2) "三" else ""
            }
            tvSeat.text =
                String.format(getString(R.string.live_seat_position), active)
            tvLmDesc.text =
                String.format(getString(R.string.current_chat_seat_positon), active)
        }else{
            if(queueList.isEmpty()){
                tvSeat.text =
                    getString(R.string.live_chat_seat_empty)
                tvStart.text=getString(R.string.start)
                tvStart.setBackgroundResource( R.drawable.ic_live_lm_start_bg)
                tvStart.isEnabled=true
            }else if(queueList.size==1){
                tvSeat.text =
                    String.format(getString(R.string.live_chat_seat_position), "二")
                tvStart.text=getString(R.string.start)
                tvStart.setBackgroundResource( R.drawable.ic_live_lm_start_bg)
                tvStart.isEnabled=true
            }else if(queueList.size==2){
                tvSeat.text =
                    String.format(getString(R.string.live_chat_seat_position), "三")
                tvStart.text=getString(R.string.start)
                tvStart.setBackgroundResource( R.drawable.ic_live_lm_start_bg)
                tvStart.isEnabled=true
            }else if(queueList.size==3){
                tvSeat.text =
                    getString(R.string.live_chat_seat_full)
                tvStart.text=getString(R.string.talent_is_busy)
                tvStart.setBackgroundResource( R.drawable.ic_live_lm_busy_bg)
                tvStart.isEnabled=false
            }
        }

        ivClose.setOnClickListener(PopupDismissClickListener(window, 0))
        tvStart.setOnClickListener(
            DispatchClickListener(10, window, this)
        )
        tvCancel.setOnClickListener(PopupClickListener(window, this, 1))
        tvWait.setOnClickListener(PopupDismissClickListener(window, 1))
        // The dismiss listener is attached only while a host exists.
        if (hostActivity != null) {
            window.setOnDismissListener(LiveChannelPopupDismissListener(this))
        }
    }

    fun showWelcomeBanner(liveMsgEntity: LiveMsgEntity) {
        // While a banner is animating, later ones wait in the queue
        if (animating) {
            systemMessages.addLast(liveMsgEntity)
            return
        }
        animating = true
        // An empty name falls back to a fixed label, and patrol entries get the patrol label; the
        // name is cut to 15 characters and HTML-escaped. Example: with three banners arriving back
        // to back, the first slides in over 1000 ms and fades over 500 ms, and the next starts
        // when that fade ends.
        var name: String? = if (TextUtils.isEmpty(liveMsgEntity.name)) "用户" else liveMsgEntity.name
        if (liveMsgEntity.identifier == 3) {
            name = "巡查"
        }
        binding.welcomeBar.tvWelcome.text =
            Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(ellipsize(15, name!!)) + "</font> 上麦")
        binding.welcomeBar.welcomeContainer.visibility = View.VISIBLE
        binding.welcomeBar.welcomeContainer.measure(0, 0)
        val measuredWidth = binding.welcomeBar.welcomeContainer.measuredWidth
        val ofFloat = ObjectAnimator.ofFloat(
            binding.welcomeBar.welcomeContainer,
            "translationX",
            (-measuredWidth).toFloat(),
            0.0f
        )
        ofFloat.interpolator = DecelerateInterpolator()
        ofFloat.duration = 1000
        ofFloat.start()
        binding.welcomeBar.welcomeContainer.alpha = 1.0f
        ofFloat.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                val ofFloat = ObjectAnimator.ofFloat(binding.welcomeBar.welcomeContainer, "alpha", 1.0f, 0.0f)
                ofFloat.interpolator = LinearInterpolator()
                ofFloat.duration = 500
                ofFloat.start()
                ofFloat.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        // The container stays VISIBLE at alpha 0 between banners.
                        binding.welcomeBar.welcomeContainer.alpha = 0.0f
                        animating = false
                        if (systemMessages != null && systemMessages.size > 0) {
                            showWelcomeBanner(systemMessages.pollFirst()!!)
                        }
                    }

                    override fun onAnimationRepeat(animator: Animator) {}
                    override fun onAnimationStart(animator: Animator) {}
                })
            }

            override fun onAnimationRepeat(animator: Animator) {}
            override fun onAnimationStart(animator: Animator) {}
        })
    }

    fun startCountdown(seconds: Int) {
        // Fixed-delay ticks every 1000 ms starting now, each posting LiveChannelLinkMicTask(this,
        // 4) to the main looper; starting this stops a running startWaitCountdown.
        countdown = seconds
        countdownTimer?.cancel()
        val timer = Timer()
        countdownTimer = timer
        timer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                postToUi(LiveChannelLinkMicTask(this@LiveChannelFragment, 4))
            }
        }, 0, 1000)
    }

    @SuppressLint("WrongConstant")
    fun requestAudioPermission() {
        val permissions = PermissionList.permissions
        val callback = object : PermissionHelper2.PermissionCallback {
            // A refusal that can be asked again only shows a tip; a permanent refusal also opens
            // the permission settings.
            override fun onDenied(deniedList: List<IPermission>, doNotAskAgain: Boolean) {
                if (!doNotAskAgain) {
                    channelHelper?.Tips("音频权限授予失败")
                    return
                }
                channelHelper?.Tips("请手动授予音频权限")
                PermissionHelper2.openPermissionSettings(requireActivity(), deniedList)
            }

            // chat_type 0 logs the event and requests the connection directly, and other types go
            // through updateChatStatus(1); with no profile nothing happens.
            override fun onGranted() {
                if (currentUser == null) {
                    return
                }
                if (currentUser!!.chat_type == 0) {
                    MobclickAgent.onEvent(hostActivity, "qiangmai")
                    requestConnect()
                    return
                }
                updateChatStatus(1)
            }
        }
        val fragmentActivity = activity
        // Without an activity the callback is run as a non-permanent denial.
        if (fragmentActivity == null) {
            callback.onDenied(permissions, false)
        } else {
            PermissionHelper2.request(fragmentActivity, permissions, callback)
        }
    }

    fun startWaitCountdown(seconds: Int) {
        // Same scheduling as startCountdown, but each tick posts LiveChannelTickTask(this, 1).
        // Both write countdown, so whichever starts last owns it.
        countdown = seconds
        countdownTimer?.cancel()
        val timer = Timer()
        countdownTimer = timer
        timer.schedule(object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                postToUi(LiveChannelTickTask(this@LiveChannelFragment, 1))
            }
        }, 0, 1000)
    }

    fun stopTimers() {
        // countdown is zeroed first, which is why closeLive reads it beforehand. A cancelled Timer
        // cannot be reused, so the start methods create new ones.
        countdown = 0
        countdownTimer?.cancel()
        pollTimer?.cancel()
        countdownTimer2?.cancel()
    }

    fun updateChatStatus(status: Int) {
        // The status is sent with the room channel, and progress shows in onStart without an alive
        // check. On success only status "5" acts, opening the recharge dialog with the profile's
        // short price and LiveWalletCallback.
        val apiClient = ApiClient.instance
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
       retrofit.create(ApiService::class.java).postQueueUpdate(UpdateBody(preEntity!!.channel,status)).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()).subscribe(object : ApiCallback<JsonObject>() {
            override fun onError(myException: MyException) {
                channelHelper?.dismissProgress()
                if (!isActivityAlive()) {
                    return
                }
                channelHelper?.Tips(myException.msg)
            }

            override fun onStart() {
                channelHelper?.showProgress("")
            }

            override fun onSuccess(obj: JsonObject) {
                val jsonObject = obj as JsonObject
                if (!isActivityAlive()) return
                channelHelper?.dismissProgress()
                // Status "5" opens the recharge dialog
                if (jsonObject.has("status") && "5" == jsonObject["status"].asString) {
                    if (hostActivity == null) return
                    if (currentUser == null) return
                    RechargeDialogHelper.RechargeDialog.show(
                        hostActivity!!,
                        currentUser!!.chat_short_price.toString(),
                        "",
                        LiveWalletCallback(this@LiveChannelFragment)
                    )
                }
            }
        })
    }

    // Restarts the timer that fires the delayed task after reconnectDelaySec seconds
    fun scheduleReconnect() {
        // DelayedTask(this, 1) runs once on the timer thread after reconnectDelaySec × 1000 ms;
        // for example, 3 gives 3000 ms.
        pollTimer?.cancel()
        pollTimer = Timer().also { timer ->
            timer.schedule(
                DelayedTask(this, 1),
                reconnectDelaySec * 1000L
            )
        }
    }

    // Unmutes the local stream, turns the speakerphone on and clears the voice changer
    fun resetAudioState() {
        micMuted = false
        channelHelper?.muteLocalAudioStream(false)
        autoPlay = true
        channelHelper?.setEnableSpeakerphone(true)
        channelHelper?.setLocalVoiceChanger(0)
    }

    fun onUserLeft(uid: Int) {
        // The removal entity carries only the uid, and the viewer list is refreshed in full
        // afterwards. If the mic user leaves, the call ends as below; if this device's own rtmUid
        // leaves, the live closes directly; anyone else needs nothing more.
        val userEntity = LiveViewerEntity()
        userEntity.uid = uid
        viewers.remove(userEntity)
        chatAdapter!!.viewers.remove(userEntity)
        chatAdapter!!.notifyDataSetChanged()
        if (uid != currentUid) {
            if (uid == PrefsManager.getRtmUid()) {
                closeLive("connect_lost")
            }
        } else {
            // The linked user left: end the call and report the disconnect
            defaultVoiceTime = 5
            // sendCallEndMsg runs resetLiveState; from state 2, with channelId2 known, that also
            // reports identifier 5, since defaultVoiceTime was just set. It then sets currentUid
            // to 0 before the disconnect report below.
            sendCallEndMsg()
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.baseUrl)
                .build()
                .create(ApiService::class.java)
            apiService.postDisconnectChatV2(
                channelId2!!, UnconnectedBody2(5)
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveChannelNoOpCallback())
            closeLive("connect_lost")
        }
    }

    fun handleLiveMessage(liveMsgEntity: LiveMsgEntity) {
        // Each message overwrites currentUid and anchorAvatar, even with 0 or null, while
        // channelId2 changes only for a non-empty lmChannel. Every message reaches the barrage
        // callback, whatever its target.
        currentUid = liveMsgEntity.lmId
        anchorAvatar = liveMsgEntity.lmAvatar
        if (!TextUtils.isEmpty(liveMsgEntity.lmChannel)) {
            channelId2 = liveMsgEntity.lmChannel
        }
        if (liveActionApi != null) {
            liveActionApi!!.setLiveBarrage(liveMsgEntity)
        }
        // Messages aimed at a user are only handled when they target this user
        if (liveMsgEntity.targetUid != 0) {
            if (isTargetMe(liveMsgEntity)) {
                onLiveStateChanged(liveMsgEntity)
                return
            }
            return
        }
        // Example: targetUid 0 is handled, a targetUid equal to this user's rtmUid is handled, and
        // any other target is dropped after the updates above.
        onLiveStateChanged(liveMsgEntity)
    }

    fun showBarrage(liveMsgEntity: LiveMsgEntity) {
        // The chat list adapter must exist; the barrage callback is optional.
        val atBottom = isAtBottom(binding.listChannel)
        messageAdapter!!.addMessage(atBottom, liveMsgEntity)
        if (liveActionApi != null) {
            liveActionApi!!.setLiveBarrage(liveMsgEntity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Empty fallback used as the gift avatar when the profile has none.
        val str = ""
        // Request 1 with RESULT_OK: a send flag posts the text through the filter; without it the
        // text becomes roomId.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val booleanExtra = intent.getBooleanExtra("isSend", false)
                val stringExtra = intent.getStringExtra("content")
                if (booleanExtra) {
                    // Sends are dropped while isMicOn is set; otherwise the content, which must be
                    // non-null, goes through the filter API as "text" for the room channel.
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
                        .subscribe(LiveChannelResponseCallback(this, 0))
                } else {
                    roomId = stringExtra
                }
            }
        } else if (requestCode == 2) {
            // Requests 2 and 3 ignore resultCode: 2 connects when idle and otherwise refreshes the
            // queue, and 3 always refreshes the queue.
            if (callStatus2 == 0) {
                requestConnect()
            } else {
                fetchQueue()
            }
        } else if (requestCode == 3) {
            fetchQueue()
        } else {
            if (requestCode == 5) {
                // A gift was chosen: send it as a channel message
                if (resultCode == -1 && intent != null) {
                    val serializableExtra = intent.getSerializableExtra("liveGiftBean") as LiveGiftBean?
                    if (serializableExtra != null && channelHelper != null) {
                        val liveMsgEntity = LiveMsgEntity()
                        liveMsgEntity.type = 16
                        val gift = LiveMsgEntity.Gift()
                        gift.giftCnt = serializableExtra.count
                        gift.svgUrl = serializableExtra.cartoon_url
                        gift.giftUrl = serializableExtra.img
                        if (TextUtils.isEmpty(gift.giftUrl) || TextUtils.isEmpty(gift.svgUrl) || gift.giftCnt == 0) {
                            return
                        }
                        liveMsgEntity.gift = gift
                        if (currentUser != null && currentUser!!.avatar != null) {
                            liveMsgEntity.avatar = currentUser!!.avatar
                        } else {
                            liveMsgEntity.avatar = str
                        }
                        // An empty stored nickname gives the profile name; the default here is
                        // non-empty, so only a stored empty string does that. Otherwise a
                        // non-empty profile nickname is used, and failing that the rtmUid as text.
                        if (TextUtils.isEmpty(
                                UserPrefs.getSharedPrefs("UserMsg").getString("nickname", "陌生人")
                            )
                        ) {
                            liveMsgEntity.name = PrefsManager.getProfile().name
                        } else if (currentUser != null && !TextUtils.isEmpty(currentUser!!.nickname)) {
                            liveMsgEntity.name = currentUser!!.nickname
                        } else {
                            liveMsgEntity.name = PrefsManager.getRtmUid().toString()
                        }
                        // targetUid is the sender's own rtmUid, which buildGiftQueueItem reads as
                        // the gift user's uid; the message goes to the channel and is also shown
                        // locally.
                        liveMsgEntity.targetUid = PrefsManager.getRtmUid()
                        attachUserInfo(liveMsgEntity)
                        channelHelper?.sendChannelMsg(liveMsgEntity)
                        postToUi(Runnable { showGift(liveMsgEntity) })
                    }
                }
            } else if (requestCode == 7) {
                // Request 7 reloads recharge info with an empty callback.
                RechargeInfoLoader.load { }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Other context types leave hostActivity null, so isActivityAlive stays false and the
        // guarded paths do nothing.
        if (context is AppCompatActivity) {
            hostActivity = context as Activity
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Teardown order: leave the channel, stop the timers, release the sound, clear the gift
        // handler, publish the close flag, release the RTM channel and set up the log files. Any
        // exception silently skips the remaining steps.
        try {
            val channelHelper = channelHelper
            channelHelper?.leaveChannel()
            stopTimers()
            soundPool?.release()
            soundPool = null
            if (giftAnimator != null) {
                giftAnimator!!.handler.removeCallbacksAndMessages(null)
                giftAnimator = null
            }
            setString("live_gift_close_live", "live_gift_close_live")
            RtmManager.instance.mChannel?.release()
            RtmManager.setupLogFiles()
        } catch (e: Exception) {
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After this, isActivityAlive returns false, so pending responses return early.
        this.hostActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LiveChannelBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = arguments
        if (intent != null) {
            // A bundle without "r" sets fromPage to null.
            fromPage = intent.getString("r")

            preEntity = intent.getSerializable("liveEntity") as LivePreEntity?
        }
        // Without preEntity the host is finished and nothing else is set up.
        if (preEntity == null) {
            hostActivity?.finish()
            return
        }
        // The gift manager is created first, and callStatus2 is reset to 0 before the helper is
        // made.
        showGiftAnimation()
        callStatus2 = 0
        channelHelper = LiveChannelHelper()

        apiHelper = ImagePickerHelper(fragment = this)
        if (hostActivity != null) {

            binding.headerLayout.headerView.visibility = View.GONE

            val activity = hostActivity
            // Small-screen sizing: a getScreenHeight result of at most 1920 together with a
            // density of at most 480 dpi shrinks the count and time texts to 10 sp and four views
            // to 33 dp. Example: height 1920 at 480 dpi shrinks them, height 2560 leaves them
            // unchanged.
            if (activity != null && AppUtils.getScreenHeight(activity) <= 1920) {
                val defaultDisplay = (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                val displayMetrics = DisplayMetrics()
                defaultDisplay.getMetrics(displayMetrics)
                if (displayMetrics.densityDpi <= 480) {
                    binding.countText.setTextSize(10f)
                    binding.timeText.setTextSize(10f)
                    binding.micButton.layoutParams.width = AppUtils.dpToPx(activity, 33f)
                    binding.micButton.layoutParams.height = AppUtils.dpToPx(activity, 33f)
                    binding.giftButton.layoutParams.height = AppUtils.dpToPx(activity, 33f)
                    binding.giftButton.layoutParams.width = AppUtils.dpToPx(activity, 33f)
                    binding.timeText.layoutParams.height = AppUtils.dpToPx(activity, 33f)
                    binding.countText.layoutParams.height = AppUtils.dpToPx(activity, 33f)
                }
            }

            // Horizontal manager for the viewer row, vertical one for the chat list.
            var layoutManager = LinearLayoutManager(hostActivity)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            binding.listViewer.setLayoutManager(layoutManager)
            layoutManager = LinearLayoutManager(hostActivity)
            layoutManager.orientation = RecyclerView.VERTICAL
            binding.listChannel.setLayoutManager(layoutManager)
            val adapter2 = LiveViewerAdapter(hostActivity, binding.listViewer)
            chatAdapter = adapter2
            adapter2.filter = preEntity!!.channel!!
            // avatarKey gets fromPage and "..." put in front of its current value.
            chatAdapter!!.avatarKey = fromPage!! + "..." + chatAdapter!!.avatarKey
            chatAdapter!!.pendingFlag = false
            chatAdapter!!.listener = ChannelMsgCallback(this)

            binding.listViewer.setAdapter(chatAdapter)
            messageAdapter = ChannelMsgAdapter(hostActivity, binding.listChannel)

            messageAdapter!!.channel = preEntity!!.channel!!
            messageAdapter!!.fromPage = fromPage!!
            messageAdapter!!.isAudience = false

            binding.listChannel.setAdapter(messageAdapter)
            val onClickListener = LiveChannelClickListener(this, 0)
            binding.followView.setOnClickListener(onClickListener)

            val imageUploadListener = LiveImageUploadListener(this)
            messageAdapter!!.unreadListener = imageUploadListener

            val onScrollListener = LiveChannelScrollListener(this)
            binding.listChannel.addOnScrollListener(onScrollListener)

            // Two fixed system tips are placed in the chat before any channel traffic arrives.
            val tipsEntity = LiveMsgEntity()
            val tipsEntity2 = LiveMsgEntity()
            tipsEntity.name = "系统消息"
            tipsEntity2.name = "系统消息"
            tipsEntity.text = "提倡文明用语，和平交流"
            tipsEntity2.text = "主播结束语音后才可以成功抢麦哦~"
            messageAdapter!!.addMessage(isAtBottom(binding.listChannel), tipsEntity)
            messageAdapter!!.addMessage(isAtBottom(binding.listChannel), tipsEntity2)
            val closeListener = LiveChannelClickListener3(this, 0)
            binding.closeButton.setOnClickListener(closeListener)

            val noticeText: String? = preEntity!!.live_notice
            binding.noticeView.visibility = if (TextUtils.isEmpty(noticeText)) View.GONE else View.VISIBLE
            binding.noticeView.text = noticeText

            val backListener = LiveChannelClickListener(this, 1)
            binding.backButton.setOnClickListener(backListener)
            val micListener = LiveChannelClickListener2(this, 1)
            binding.micButton.setOnClickListener(micListener)
            val timeListener = LiveChannelClickListener3(this, 1)
            binding.timeText.setOnClickListener(timeListener)
            val countListener = LiveChannelClickListener(this, 2)
            binding.countText.setOnClickListener(countListener)
            val sendListener = LiveChannelClickListener2(this, 2)
            binding.sendButton.setOnClickListener(sendListener)
            val giftListener = LiveChannelClickListener3(this, 2)
            binding.giftButton.setOnClickListener(giftListener)
            val settingListener = LiveChannelClickListener(this, 3)
            binding.settingButton.setOnClickListener(settingListener)
            val lockListener = LiveChannelClickListener3(this, 3)
            binding.lockButton.setOnClickListener(lockListener)

            // Recharge info is loaded with handler index 0; the profile request below runs whether
            // or not a host was attached.
            val con2 = LiveChannelResultHandler(this, 0)
            RechargeInfoLoader.instance.load(con2)

            val confirmListener = LiveChannelClickListener2(this, 0)
            binding.moreButton.setOnClickListener(confirmListener)
        }

        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        apiService.getLiveUserProfile(PrefsManager.getRtmUid(), preEntity!!.channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveDataRequestCallback(this, 1))

        // Each observer is tied to the view lifecycle owner, so it stops with the view.
        // "live_gift" and follow events go to LiveMessageHandler with indexes 0 and 2, and the
        // exit event goes to LiveChannelResultHandler(this, 1).
        val status2LifecycleOwner = getViewLifecycleOwner()
        // A given gift is sent to the channel while the activity is alive and a helper exists.
        observeNonNull(LiveMsgEntity::class.java, "live_give_success", status2LifecycleOwner) { msg ->
            if (isActivityAlive() && channelHelper != null) channelHelper?.sendChannelMsg(msg)
        }

        val viewLifecycleOwner = getViewLifecycleOwner()
        (observeNonNull(LiveMsgEntity::class.java, "live_gift", viewLifecycleOwner) { LiveMessageHandler(this, 0)(it) })

        val lifecycleOwner = getViewLifecycleOwner()
        (observeStringNonNull("com.evlarix.exitlive", lifecycleOwner, LiveChannelResultHandler(this, 1)))

        val lifecycleOwner1 = getViewLifecycleOwner()
        (observeNonNull(FollowEvent::class.java, "com.evlarix.updateaccompany", lifecycleOwner1) { LiveMessageHandler(this, 2)(it) })
    }

    fun showNotice(desuseFragment: LiveMsgEntity) {
        // Only notices targeted at this user change the view, and empty text hides it.
        if (isTargetMe(desuseFragment)) {

            val noticeText: String? = desuseFragment.text
            if (!TextUtils.isEmpty(noticeText)) {
                binding.noticeView.visibility = View.VISIBLE
                binding.noticeView.setText(noticeText)
            } else {
                binding.noticeView.setVisibility(View.GONE)
            }
        }
    }

    var liveSource: String? = null

    val messageList = LinkedList<LiveMsgEntity>()

    val chatList = ArrayList<LiveViewerEntity>()

    var enterCount = 0

    var timerGetAllUsers: Timer? = null

    var isTimerRunning2 = false

    var pendingContent: String? = ""

    var isSendConnected = false

    /**
     * Star-panel entries waiting while isBarrageShowing is true.
     */
    val liveMsgList = LinkedList<LiveMsgEntity>()

    val extraUidList = ArrayList<Int>()

    fun showBarrageMessage(liveMsg: LiveMsgEntity) {
        // The heart animation runs on every call; the panel and the barrage forward happen only
        // for a uid's first message. When the host is gone, the uid is still recorded, so later
        // messages from that uid are skipped too.
        binding.heartLayout.addFavor()

        if (!uidList.contains(liveMsg.uid)) {
            uidList.add(liveMsg.uid)
            //更改显示的头像及昵称
            if (isActivityAlive()) {
                if (isBarrageShowing) {
                    liveMsgList.addLast(liveMsg)
                } else {
                    isBarrageShowing = true
                    // Identifier 2 shows the tag and identifier 3 replaces the name with the
                    // patrol label; the 800 ms slide and fade hand liveMsgList to the fade
                    // listener.
                    if (liveMsg.identifier == 2) {
                        binding.starPanel.identifierTag.visibility = View.VISIBLE
                    } else {
                        binding.starPanel.identifierTag.visibility = View.GONE
                    }
                    binding.starPanel.nameText.text = liveMsg.name
                    if (liveMsg.identifier == 3) {
                        binding.starPanel.nameText.text = "巡查"
                    }
                    binding.starPanel.starLayout.visibility = View.VISIBLE
                    if (liveMsg.userInfo != null && !TextUtils.isEmpty(liveMsg.userInfo!!.lvImageUrl)) {
                        binding.starPanel.levelImage.visibility = View.VISIBLE
                        Glide.with(this).load(liveMsg.userInfo!!.lvImageUrl).centerCrop()
                            .into(binding.starPanel.levelImage)
                    } else {
                        binding.starPanel.levelImage.visibility = View.GONE
                    }
                    animateSlideIn(binding.starPanel.starLayout, 800, liveMsgList)
                }
            }
            liveActionApi?.setLiveBarrage(liveMsg)
        }
    }

    //退出确认弹框
    fun showCloseDialog() {
        // Two paths. With no voice time left and finishUser not followed, the follow dialog opens;
        // it is built once, with its listeners rebound on each show. Otherwise a choice dialog
        // opens, and a positive countdown adds the in-voice text and confirm label for chat_type
        // 0, or for chat_type 1 when currentUid equals this user's rtmUid.
        val time = countdown
        var leaveStatus = finishUser?.isFollow == true
        if (time <= 0 && !leaveStatus) {
            if (isActivityAlive()) {
                if (followDialog == null) {
                    followDialog = Dialog(hostActivity!!, android.R.style.Theme_Translucent_NoTitleBar)
                    val window = followDialog!!.window
                    val windowParams = window!!.attributes
                    windowParams.width = WindowManager.LayoutParams.MATCH_PARENT // 设置宽度
                    windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
                    windowParams.x = 0
                    windowParams.y = 0
                    windowParams.gravity = Gravity.CENTER // 设置重心
                    windowParams.dimAmount = 0.7F
                    followDialog!!.window!!.attributes = windowParams
                    followDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) // 设置背景颜色变暗

                    followDialog!!.setContentView(R.layout.dialog_follow_finish)
                    followDialog!!.setCanceledOnTouchOutside(false)
                    followDialog!!.setOnDismissListener(LiveChannelDialogDismissListener(this))

                    countView = followDialog!!.findViewById(R.id.tv_go)
                    closeButton = followDialog!!.findViewById(R.id.tv_close)
                    cancelButton = followDialog!!.findViewById(R.id.tv_cancel)
                }
                countView!!.setOnClickListener(LiveChannelClickListener(this, 7))
                cancelButton!!.setOnClickListener(LiveChannelClickListener2(this, 7))
                closeButton!!.setOnClickListener(LiveChannelClickListener(this, 8))
                if (isActivityAlive()) {
                    if (!followDialog!!.isShowing) {
                        followDialog?.show()
                    }
                }
            }
        } else {
            val sb = StringBuilder()
            var confirmButtonText = TextConverter.convert("退出")
            val cancelButtonText = TextConverter.convert("取消")
            if (countdown > 0) {
                if (currentUser != null) {
                    if (currentUser!!.chat_type == 0) {
                        confirmButtonText = TextConverter.convert("退出并结束语音")
                        sb.append(TextConverter.convert("您在语音，"))
                    } else {
                        val uId = currentUid
                        val uuid = currentUser!!.rtmUid
                        if (uuid != null) {
                            if (uId == uuid) {
                                confirmButtonText = TextConverter.convert("退出并结束语音")
                                sb.append(TextConverter.convert("您在语音，"))
                            }
                        }
                    }
                }
            }
            sb.append(TextConverter.convert("确定要退出直播吗"))
            // With no context at all, the live closes without asking; otherwise confirm goes to
            // ChannelRoleCallback(this, 0) and cancel to LiveMagicVoiceListener(this, 0).
            val ctx = hostActivity ?: context
            if (ctx == null) {
                closeLive("doClose_context_is_null")
            } else {
                DialogUtils.showFullChoiceDialog(hostActivity, TextConverter.convert("提示"), sb.toString(), confirmButtonText,
                    { ChannelRoleCallback(this, 0).onSelect(it) },
                    cancelButtonText,
                    { LiveMagicVoiceListener(this, 0).onSelect(it) })
            }
        }
    }

    fun closeLive(reason: String?) {
        // countdown is captured before stopTimers zeroes it. Example: chat_type 0 with 45 left
        // sends the end message; a chat_type 1 user in the queue but off the mic calls
        // updateChatStatus(2); on the mic, callStatus 2 sends the end message, otherwise a set
        // roomId reports defaultVoiceTime.
        val remaining = countdown
        stopTimers()
        val user = currentUser
        if (user != null) {
            if (user.chat_type == 1) {
                val rtmUid = user.rtmUid
                if (rtmUid != null && containsRtmUid(rtmUid)) {
                    if (currentUid == rtmUid) {
                        if (callStatus == 2) {
                            sendCallEndMsg()
                        } else if (!TextUtils.isEmpty(roomId)) {
                            sendUnconnectedState(defaultVoiceTime)
                        }
                    } else {
                        updateChatStatus(2)
                    }
                }
            } else if (remaining > 0) {
                sendCallEndMsg()
            }
        }
        val pre = preEntity
        // With a channel, the leave is reported with the reason, and leaveChannel runs whether the
        // report succeeds or fails. The app flag, the saved live entity and the voice animation
        // are reset immediately, without waiting; with no channel the host is left at once.
        if (pre != null && pre.channel != null) {
            val apiClient = ApiClient.instance
            val api = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            val channel = preEntity!!.channel
            api.postLiveOut(channel, LiveOutBody(reason ?: ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onError(e: MyException) {
                        channelHelper?.dismissProgress()
                        if (isActivityAlive()) {
                            leaveChannel()
                        }
                    }

                    override fun onStart() {
                        if (!isActivityAlive()) {
                            return
                        }
                        channelHelper?.showProgress("")
                    }

                    override fun onSuccess(response: JsonObject) {
                        channelHelper?.dismissProgress()
                        if (isActivityAlive()) {
                            leaveChannel()
                        }
                    }
                })
            MyApplication.isInitialized = false
            com.evlarix.Interlocution.utils.AppPrefs.clearLiveEntity()
            val anim = animation
            if (anim != null) {
                anim.stop()
                animation!!.selectDrawable(0)
            }
            return
        }
        MyApplication.isInitialized = false
        leaveChannel()
    }

    @SuppressLint("SetTextI18n")
    fun showFreeTimeTip(message: LiveMsgEntity) {
        // Vibrates for 1 s when possible and cancels after 1 s; the tip, label and flag below are
        // applied even when the host is gone.
        if (isActivityAlive()) {
            val vibrator = hostActivity!!.getSystemService("vibrator") as Vibrator?
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.vibrate(1000)
            }
            Handler(Looper.getMainLooper()).postDelayed({
                if (vibrator != null) {
                    vibrator.cancel()
                }
            }, 1000)
        }
        binding.voiceButton.visibility = View.GONE
        binding.freeTimeTip.visibility = View.VISIBLE
        // The minutes come straight from liveLMFreeTime.
        val tip = "主播送您" + message.liveLMFreeTime + "分钟免费语音时长\n赶紧语音吧，仅当次直播有效"
        binding.freeTimeTip.text = tip
        binding.freeTimeTip.setOnClickListener(LiveChannelClickListener3(this, 5))
        val entity = preEntity
        if (entity != null) {
            // The first apply clears the file, and the second stores only this channel's shown
            // flag.
            val edit = UserPrefs.getSharedPrefs("live_show_give_time").edit()
            edit.clear()
            edit.apply()
            edit.putBoolean(entity.channel, true)
            edit.apply()
        }

        // One-shot: after 5000 ms the tip is hidden and the whole give-time file is cleared,
        // including the flag just written, and the timer cancels itself to end its thread.
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                if (isActivityAlive()) {
                    hostActivity!!.runOnUiThread {
                        binding.freeTimeTip.visibility = View.GONE
                        val edit = UserPrefs.getSharedPrefs("live_show_give_time").edit()
                        edit.clear()
                        edit.apply()
                    }
                }
                timer.cancel()
            }
        }
        timer.schedule(task, 5000)
    }

    var imagePicker: ImagePickerHelper? = null

    var liveId: String? = null

    var liveAction: LiveActionInterface? = null

    var onlineCount = 0

    val noticeMessages: LinkedList<LiveMsgEntity> = LinkedList()

    val speakingUids: ArrayList<Int> = ArrayList()

    fun resetLiveState() {
        // isLoggingIn is cleared on every call; the tip, the audio reset, the role switch and the
        // server report happen only from state 2.
        MyApplication.isLoggingIn = false
        if (this.callStatus2 == 2) {
            channelHelper?.Tips("语音已结束")
            this.resetAudioState()
            this.callStatus2 = 0
            val header = channelHelper?.changeClientRole(2)
            // A failed switch back to role 2 shows a non-cancelable retry dialog wired to
            // ChannelRoleCallback(this, 1).
            if(header!=null&&header<0){
                val activity = hostActivity
                val roleCallback = ChannelRoleCallback(this, 1)
                if (!activity!!.isFinishing) {
                    CustomDialog.Builder(activity).setCancelable(false).setTitle("")
                        .setMessage("切换身份失败，请重试")
                        .setPositiveButton("重试") { roleCallback.onSelect(it) }
                        .build().show()
                }
            }
            val channelId = channelId2
            // The connect button is re-enabled, and the unconnected report with defaultVoiceTime
            // goes out only when channelId2 is known.
            binding.connectButton.isEnabled = true
            binding.connectButton.visibility = View.VISIBLE
            if (channelId != null) {
                val client = ApiClient.instance
                val apiService = Retrofit.Builder()
                    .client(client.okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create(client.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.baseUrl)
                    .build()
                    .create(ApiService::class.java)
                apiService.postUnconnectedChatV2(
                    channelId, UnconnectedBody2(
                        this.defaultVoiceTime)
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ApiCallback<JsonObject>() {
                        // Both outcomes do the same: chat_type 0 refreshes welfare with
                        // refreshOnly true, a countdown of 300 or more opens the evaluate dialog,
                        // then the timers stop. Example: 320 shows the dialog, 299 does not.
                        override fun onSuccess(response: JsonObject) {
                            if (isActivityAlive()) {
                                val user = currentUser
                                if (user != null && user.chat_type == 0) {
                                    fetchChatWelfare(true)
                                }
                                if (countdown >= 60 * 5) {
                                    showEvaluateDialog(this@LiveChannelFragment)
                                }

                                stopTimers()
                                countdown = 0
                            }
                        }

                        override fun onError(e: MyException) {
                            if (isActivityAlive()) {
                                val user = currentUser
                                if (user != null && user.chat_type == 0) {
                                    fetchChatWelfare(true)
                                }
                                if (countdown >= 60 * 5) {
                                    showEvaluateDialog(this@LiveChannelFragment)
                                }
                                stopTimers()
                                countdown = 0
                            }
                        }

                        override fun onStart() {
                        }
                    })
            }
        }
        // Runs on every call, whatever the state: timers are cancelled, the call panel for this
        // chat_type is hidden, the voice animation is rewound to frame 0, the indicator is hidden
        // and currentUid is reset.
        if (this.countdownTimer != null) {
            this.countdownTimer!!.cancel()
        }
        if (this.pollTimer != null) {
            this.pollTimer!!.cancel()
        }
        if (this.currentUser != null) {
            if (this.currentUser!!.chat_type == 0) {
                binding.audioPanel.audioCallState.setVisibility(View.GONE)
            } else {
                binding.videoPanel.videoCallState.visibility = View.GONE
            }
        }


        if (this.animation != null) {
            this.animation!!.stop()
            animation!!.selectDrawable(0)
        }

        binding.callIndicator.visibility = View.GONE
        this.currentUid = 0
    }

    /**
     * 离开频道
     */
    fun leaveChannel() {
        // Only while alive: the logs for the room channel are uploaded and the host is finished.
        // preEntity must be set.
        if (!isActivityAlive()) return

        AgoraLogUploader.uploadLogs(preEntity!!.channel)
        hostActivity!!.finish()
    }

    fun followUser(uid: String) {
        // uid must parse as an Int for the broadcast. On status "0", a tip shows unless
        // isFromFollow is set, the same action name that onViewCreated observes is broadcast, the
        // finish dialog's button is restyled if the dialog was built, and followEntry is hidden.
        // Any other status shows the server's message.
        val client = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(client.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(client.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        apiService.postFollowing(uid,
            FollowRequestBody(fromPage!!,preEntity!!.channel)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isActivityAlive()) {
                        if ("0" == response["status"].asString) {
                            if (!isFromFollow) {
                                val helper = channelHelper
                                if (helper != null) {
                                    var tip = "追踪成功"
                                    if (TextUtils.isEmpty("追踪成功")) {
                                        tip = ""
                                    } else {
                                        // Conversion uses mode 0 when isTraditionalChinese is true
                                        // and 1 otherwise; a null result or an exception keeps the
                                        // original text.
                                        val chineseLocale = AppUtils.isTraditionalChinese()
                                        try {
                                            if (chineseLocale) {
                                                val converted = TextConverter2.convert(0, "追踪成功")
                                                if (converted != null) {
                                                    tip = converted
                                                }
                                            } else {
                                                val converted = TextConverter2.convert(1, "追踪成功")
                                                if (converted != null) {
                                                    tip = converted
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // conversion failed: the original text is shown
                                        }
                                    }
                                    helper.Tips(tip)
                                }
                            }
                            val intent = Intent("com.evlarix.updateaccompany")
                            intent.putExtra("uid", uid.toInt())
                            hostActivity!!.sendBroadcast(intent)
                            if (dialog != null) {
                                followContainer?.visibility = View.GONE
                                followButton?.setText("已追踪")
                                followButton?.setBackgroundResource(R.drawable.shape_round_pink)
                                followButton?.setTextColor(ColorCompat.getColor(hostActivity!!,R.color.red_al_50))
                            }
                            binding.followEntry.visibility = View.GONE
                        } else {
                            channelHelper?.Tips(response["message"].asString)
                        }

                        // With isFromFollow set, the live closes with identifier 5 and reason
                        // "followFinish" whatever the status was, and the error path does the
                        // same.
                        if (isFromFollow) {
                            defaultVoiceTime = 5
                            closeLive("followFinish")
                        }

                    }
                }

                override fun onError(e: MyException) {
                    if (isActivityAlive()) {
                        channelHelper?.Tips(e.msg)
                        if (isFromFollow) {
                            defaultVoiceTime = 5
                            closeLive("followFinish")
                        }
                    }
                }

                override fun onStart() {
                }
            })
    }

    var currentIndex: Int = 0

    var isStarted: Boolean = false

    var loadingAnimation: AnimationDrawable? = null

    val pendingMessages: LinkedList<LiveMsgEntity> = LinkedList()

    val selectedIds: ArrayList<Int> = ArrayList()

    val removedPositions: ArrayList<Int> = ArrayList()

    fun fetchQueue() {
        // This and fetchChatWelfare build on apiClient.client, while the other requests in this
        // class use okHttpClient.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.client)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        // The room's queue, by the room's channel (as updateChatStatus joins and leaves it).
        apiService.getQueueList(preEntity!!.channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(QueueListCallback(this))
    }

    fun fetchChatWelfare(refreshOnly: Boolean) {
        // With refreshOnly true, the welfare popup and the free-time label are skipped, but the
        // minutes are still stored and the free-voice layout updated. Times arrive in seconds and
        // are floored to minutes: 359 gives 5, 119 gives 1. A missing channel is sent as an empty
        // string.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.client)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
            .create(ApiService::class.java)
        apiService.getChatReward(this.preEntity?.channel.orEmpty())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (!isActivityAlive()) {
                        return
                    }
                    val welfare: ChatWelfareResp?
                    try {
                        welfare = ChatWelfareParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    if (welfare == null) {
                        return
                    }
                    if (!refreshOnly) {
                        // The popup needs isShow and at least 5 minutes. It shows only while the
                        // "show_live_welfare" flag is unset, and that flag is written before the
                        // dialog is built.
                        if (welfare.isShow && welfare.time / 60 >= 5) {
                            val sharedPrefs = UserPrefs.getSharedPrefs("data")
                            if (!sharedPrefs.getBoolean("show_live_welfare", false)) {
                                UserPrefs.getSharedPrefs("data").edit().putBoolean("show_live_welfare", true).apply()
                                if (this@LiveChannelFragment.confirmDialog == null) {
                                    val mContext = this@LiveChannelFragment.hostActivity
                                    val dialog = if (mContext != null)
                                        Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar)
                                    else
                                        null
                                    this@LiveChannelFragment.confirmDialog = dialog
                                    val window = dialog?.window
                                    val attributes = window?.attributes
                                    attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
                                    attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
                                    if (attributes != null) {
                                        attributes.x = 0
                                    }
                                    if (attributes != null) {
                                        attributes.y = 0
                                    }
                                    if (attributes != null) {
                                        attributes.gravity = Gravity.CENTER
                                    }
                                    if (attributes != null) {
                                        attributes.dimAmount = 0.7f
                                    }
                                    this@LiveChannelFragment.confirmDialog?.window?.attributes = attributes
                                    // FLAG_DIM_BEHIND makes the 0.7 dimAmount take effect.
                                    this@LiveChannelFragment.confirmDialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                                    this@LiveChannelFragment.confirmDialog?.setContentView(R.layout.dialog_chat_welfare)
                                    this@LiveChannelFragment.confirmDialog?.setCanceledOnTouchOutside(false)
                                    this@LiveChannelFragment.confirmDialog?.findViewById<View?>(R.id.btn_know)
                                        ?.setOnClickListener(LiveChannelClickListener(this@LiveChannelFragment, 4))
                                }
                                val welfareDialog = this@LiveChannelFragment.confirmDialog
                                if (welfareDialog != null && !welfareDialog.isShowing) {
                                    this@LiveChannelFragment.confirmDialog!!.show()
                                }
                            }
                        }
                        if (welfare.time / 60 > 0) {
                            // The free-time label stays hidden while the give-time
                            // tip is showing.
                            if (this@LiveChannelFragment.binding.tvGiveTimeTip.visibility == View.VISIBLE) {
                                this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = View.GONE
                            } else {
                                this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = View.VISIBLE
                                this@LiveChannelFragment.binding.tvFreeVoiceTime.text = "● 免费语音时长：" + (welfare.time / 60) + "分钟"
                            }
                        } else {
                            this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = View.GONE
                        }
                    }
                    // Minutes are stored under chat_welfare_time whether or not refreshOnly is
                    // set.
                    UserPrefs.getSharedPrefs("data").edit().putInt("chat_welfare_time", welfare.time / 60).apply()
                    // With no gifted minutes, the free-voice layout hides, the grab label is
                    // restored and the method stops. Example: time 130 and give_time 600 show 2 +
                    // 10 = 12 minutes.
                    if (welfare.give_time / 60 == 0) {
                        this@LiveChannelFragment.binding.layoutFreeVoice.visibility = View.GONE
                        this@LiveChannelFragment.binding.tvGrabMic.text = "抢麦"
                        return
                    }
                    this@LiveChannelFragment.binding.layoutFreeVoice.visibility = View.VISIBLE
                    this@LiveChannelFragment.binding.layoutMicPrice.visibility = View.GONE
                    this@LiveChannelFragment.binding.tvFreeVoice.text = "免费语音:" + (welfare.time / 60 + (welfare.give_time / 60)) + "分钟"
                    val preEntity = this@LiveChannelFragment.preEntity
                    if (preEntity != null) {
                        val giveTimePrefs = UserPrefs.getSharedPrefs("live_show_give_time")
                        val hasShown = giveTimePrefs.getBoolean(preEntity.channel, false)
                        // The gifted-time tip shows once per channel, and not while isLoggingIn is
                        // set; LiveChannelTimerTask receives the timer and runs after 5000 ms.
                        if (!hasShown && !MyApplication.isLoggingIn) {
                            this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = View.GONE
                            this@LiveChannelFragment.binding.tvGiveTimeTip.visibility = View.VISIBLE
                            this@LiveChannelFragment.binding.tvGiveTimeTip.text = "主播送您" + (welfare.give_time / 60) + "分钟免费语音时长\n赶紧语音吧，仅当次直播有效"
                            this@LiveChannelFragment.binding.tvGiveTimeTip.setOnClickListener(LiveChannelClickListener(this@LiveChannelFragment, 9))
                            val publicTime = this@LiveChannelFragment.preEntity!!.channel
                            // Keep only the current channel's "shown" flag
                            val editor = UserPrefs.getSharedPrefs("live_show_give_time").edit()
                            editor.clear()
                            editor.apply()
                            editor.putBoolean(publicTime, true)
                            editor.apply()
                            val timer = Timer()
                            timer.schedule(LiveChannelTimerTask(this@LiveChannelFragment, timer), 5000L)
                        }
                    }
                }

                override fun onStart() {}

                override fun onError(e: MyException) {
                    // On failure the grab label is reset, both time tips are hidden and the error
                    // is logged.
                    if (!isActivityAlive()) {
                        return
                    }
                    binding.tvGrabMic.text = "抢麦"
                    binding.tvFreeVoiceTime.visibility = View.GONE
                    binding.tvGiveTimeTip.visibility = View.GONE
                    LogUtil.e(logTag, e.msg)
                }
            })
    }
}
