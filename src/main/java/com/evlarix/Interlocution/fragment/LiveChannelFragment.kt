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
import app.dispatch.TaskRunner
import app.imagepicker.ImagePickerHelper
import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import com.bumptech.glide.Glide
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MultiActionClickListener
import com.evlarix.Interlocution.activity.MyApplication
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

class LiveChannelFragment : BaseFragment() {
    var fromPage: String? = "livepage"
    lateinit var binding: LiveChannelBinding
    var hostActivity: Activity? = null
    val viewers = ArrayList<LiveViewerEntity>()
    var apiHelper: ImagePickerHelper? = null
    var currentUid = 0
    val chatMessages = LinkedList<LiveMsgEntity>()
    val giftMessages = LinkedList<LiveMsgEntity>()
    val systemMessages = LinkedList<LiveMsgEntity>()
    var anchorAvatar: String? = null
    var connected = false
    var dialog: Dialog? = null
    var followContainer: TextView? = null
    var followButton: Button? = null
    var confirmDialog: Dialog? = null
    var isBarrageShowing = false
    var animating = false
    var isProcessingEnter = false
    val uidList = ArrayList<Int>()
    var channelId: String? = null
    var channelId2: String? = null
    var soundPool: SoundPool? = null
    var callStatus = 0
    var countdown = 0
    var lastRole = 0
    var countdownTimer: Timer? = null
    var roomId: String? = null
    var liveActionApi: LiveActionInterface? = null
    var chatAdapter: LiveViewerAdapter? = null
    var messageAdapter: ChannelMsgAdapter? = null
    var channelHelper: LiveChannelHelper? = null
    var pollTimer: Timer? = null
    var callStatus2 = 0
    var preEntity: LivePreEntity? = null
    var elapsedSeconds = 0
    var reconnectDelaySec = 0
    var memberCount = 0
    var currentUser: LiveUserResp? = null
    var countView: TextView? = null
    var finishUser: LiveUserResp? = null
    var cancelButton: TextView? = null
    var countdownTimer2: Timer? = null
    var closeButton: ImageView? = null
    var isMicOn = false
    var isFromFollow = false
    var micMuted = false
    var followDialog: Dialog? = null
    var autoPlay = true
    var lianmaiDialog: Dialog? = null
    var giftAnimator: GiftQueueManager? = null
    var anchorAvatar2: CircleImageView? = null
    var channelName: String? = null
    var guestAvatarView: CircleImageView? = null
    var animation: AnimationDrawable? = null
    var nameView: TextView? = null
    var queueList = ArrayList<QueueListResp.QueueListBean>()
    var comeOnView: TextView? = null
    var errorCount = 0
    val logTag: String = LiveChannelFragment::class.java.name
    val rtmListener: RtmChannelListener
    val mainHandler = Handler(Looper.getMainLooper())
    var defaultVoiceTime = 3
    var lastAction: String? = ""
    var pageSize = 2
    val micSeats = ArrayList<Int>()

    init {
        rtmListener = object : RtmChannelListener {
            override fun onMessageReceived(rtmMessage: RtmMessage, rtmChannelMember: RtmChannelMember?) {
                LogUtil.d(logTag, "onMessageReceived" + rtmMessage.serverReceivedTs);
                // Messages with null or empty text are dropped and never reach the UI thread.
                if (!TextUtils.isEmpty(rtmMessage.text)) {
                    postToUi(androidx.appcompat.app.j_2(21, this@LiveChannelFragment, rtmMessage))
                }
            }

            override fun onMemberJoined(rtmChannelMember: RtmChannelMember?) {
                // A true connected flag swallows exactly one join event and is cleared, so the
                // next join goes through the normal path.
                if (connected) {
                    connected = false
                    return
                }
                // This runs after the flag reset, so a pending flag is still cleared when the host
                // activity is gone or the member is null.
                if (!isActivityAlive() || rtmChannelMember == null) return
                LogUtil.d(logTag, "onMemberJoined" + rtmChannelMember.userId);
                // Sends the type 15 message with the remaining countdown only when MyApplication.p
                // is set, callStatus2 is 2 and the joining member's id matches the string form of
                // finishUser's rtmUid.
                if (MyApplication.p && !rtmChannelMember.userId.isNullOrEmpty() && finishUser != null && callStatus2 == 2 && rtmChannelMember.userId == finishUser!!.rtmUid.toString()) {
                    val idVar = LiveMsgEntity()
                    idVar.type = 15
                    idVar.liveLMDuartionTime = countdown
                    idVar.uid = Integer.parseInt(rtmChannelMember.userId)

                    channelHelper?.sendChannelMsg(idVar)
                }
            }

            override fun onMemberLeft(rtmChannelMember: RtmChannelMember?) {
                // Leave events are forwarded to the UI thread only for a non-empty member id and a
                // live host activity.
                if (rtmChannelMember != null && !rtmChannelMember.userId.isNullOrEmpty() && isActivityAlive()) {
                    LogUtil.d(logTag, "onMemberLeft" + rtmChannelMember.userId);
                    postToUi(TaskRunner(20, this@LiveChannelFragment, rtmChannelMember))
                }
            }

            override fun onAttributesUpdated(list: List<RtmChannelAttribute>) {
            }

            override fun onMemberCountUpdated(i: Int) {
            }
        };
    }

    fun subscribeLiveChannel() {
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
        // preEntity must be set before this is called, or the !! throws before any request is
        // made.
        retrofit.enterLiveChannel(preEntity!!.channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ApiCallbackAdapter(this))
    }

    fun sendUnconnectedState(identifier: Int) {
        // Does nothing while channelId2 is null.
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
        // The amount is passed as the request code, so onActivityResult gets it back unchanged;
        // the "r" extra carries fromPage.
        startActivityForResult(Intent(activity, WalletActivity::class.java).putExtra("r", fromPage), rechargeAmount)
    }

    fun showGiftAnimation() {
        // Keep the running gift queue while its view is still attached
        if (giftAnimator != null && giftAnimator!!.svgaImageView.context != null && giftAnimator!!.currentView != null) {
            return
        }
        // Otherwise a new queue manager replaces the old one, bound to the current llGift.
        giftAnimator = GiftQueueManager(binding.llGift)
        if (binding.llGift.context != null) {
            val layoutTransition = giftAnimator!!.layoutTransition
            // Types 0 and 1 are LayoutTransition's CHANGE_APPEARING and CHANGE_DISAPPEARING, so
            // sibling shifts start 100 ms apart.
            layoutTransition.setStagger(0, 100L)
            layoutTransition.setStagger(1, 100L)
            // A failure here is ignored so the transition and the handler messages below are still
            // set up.
            try {
                giftAnimator!!.scheduleDequeue()
            } catch (ignored: Exception) {
            }
            binding.llGift.layoutTransition = layoutTransition
            giftAnimator!!.handler.sendEmptyMessage(1)
            // Message 1 is handled at once and message 2 one second later.
            giftAnimator!!.handler.sendEmptyMessageDelayed(2, 1000L)
        }
    }

    fun isActivityAlive(): Boolean {
        // A null host activity counts as not alive.
        return hostActivity != null && !hostActivity!!.isFinishing
    }

    fun containsRtmUid(i: Int): Boolean {
        // Linear scan of queueList; false on an empty list.
        val it = queueList
        for (i2 in it.indices) {
            val queueBean = it[i2]
            if (i == queueBean.rtm_uid) {
                return true
            }
        }
        return false
    }

    fun isTargetMe(liveMsgEntity: LiveMsgEntity): Boolean {
        // False when there is no current user or their rtmUid is null.
        val user = currentUser ?: return false
        val targetUid = liveMsgEntity.targetUid
        val rtmUid = user.rtmUid
        return rtmUid != null && targetUid == rtmUid
    }

    fun onMicGrabFailed() {
        // Status is reset and the role switched to 2 before the tip and the server report, so the
        // UI is already back to the non-mic state.
        callStatus2 = 0
        channelHelper?.changeClientRole(2)
        binding.micPanel.grabMicView.visibility = View.GONE
        channelHelper?.Tips(strMicGrabFailed)
        stopTimers()
        sendUnconnectedState(1)
    }

    companion object {
        @JvmStatic
        fun isAtBottom(view: RecyclerView): Boolean {
            // Direction 1 checks downward scrolling; a list too short to scroll also counts as at
            // the bottom.
            return !view.canScrollVertically(1)
        }

        @JvmStatic
        fun bindFanLevel(entity: LiveMsgEntity, view: TextView) {
            if (entity.userInfo != null) {
                val userInfo = entity.userInfo
                val fanLevel = userInfo?.fanLevel
                // Throws if userInfo has a null fanLevel. The badge shows only for a level above 0
                // and an identifier other than 3. The view is never hidden here, so in all other
                // cases it keeps its previous visibility.
                if (fanLevel!! > 0 && entity.identifier != 3) {
                    view.visibility = View.VISIBLE
                    view.text = entity.userInfo!!.fanLevel.toString()
                }
            }
        }

        @JvmStatic
        fun showEvaluateDialog(fragment: LiveChannelFragment) {
            val activity = fragment.hostActivity ?: return
            // No dialog without finishUser; a missing avatar becomes "", isFollow becomes false
            // and uid becomes 0.
            if (fragment.finishUser == null) return
            val avatar: String = fragment.finishUser!!.avatar ?: ""
            val isFollow = fragment.finishUser!!.isFollow ?: false
            val searchId: Int = fragment.finishUser!!.uid ?: 0
            val listener = StarDialogListener(fragment)
            // Checked before the Dialog is built, since showing a window on a finishing activity
            // fails.
            if (activity.isFinishing) {
                return
            }
            val dialog2 = Dialog(activity, R.style.dialog)
            val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_live_chat_evaluate, null)
            dialog2.setContentView(inflate)
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            dialog2.window?.setLayout(-1, -2)
            // Flag 8 is FLAG_NOT_FOCUSABLE, so the dialog window takes no input focus.
            dialog2.window?.addFlags(8)
            // Back and outside touches cannot dismiss the dialog.
            dialog2.setCancelable(false)
            if (!dialog2.isShowing) {
                dialog2.show()
            }
            val civAvatar = dialog2.findViewById<CircleImageView>(R.id.civAvatar)
            val tvFollow = dialog2.findViewById<TextView>(R.id.tvFollow)
            val tvDesc = dialog2.findViewById<TextView>(R.id.tvDesc)
            val descRating: ColoredRatingBar? = dialog2.findViewById<ColoredRatingBar>(R.id.descRating)
            val tvSubmit = dialog2.findViewById<TextView>(R.id.tvSubmit)
            // The application context ties the image load to the app lifecycle rather than the
            // activity's.
            Glide.with(activity.applicationContext).load(avatar).into(civAvatar)
            if (isFollow) {
                tvFollow.visibility = View.GONE
            }
            tvSubmit.setOnClickListener(MultiActionClickListener(descRating, 3, listener, dialog2))
            descRating?.setOnRatingBarChangeListener(ColoredRatingBar.ScoreLabelListener(tvSubmit, activity, tvDesc))
            tvFollow.setOnClickListener(RetrofitServiceClickListener(searchId, tvFollow, activity))
        }

        @JvmStatic
        fun ellipsize(i: Int, s: String?): String {
            if (TextUtils.isEmpty(s)) {
                return ""
            }
            return if (s!!.length > i) {
                s.take(i) + "..."
            } else s
        }

        private const val strMicGrabFailed = "抢麦失败！请检查麦克风权限，多次失败请重进直播间！"
    }
}
