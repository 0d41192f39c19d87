package com.evlarix.Interlocution.fragment

import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.media.SoundPool
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.hjq.permissions.permission.base.IPermission
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.UpdateBody
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.RechargeDialogHelper
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.umeng.analytics.MobclickAgent
import app.binding.LiveChannelBinding
import de.hdodenhof.circleimageview.CircleImageView
import dispatch.DispatchCallback
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.ArrayList
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import permission.PermissionHelper2
import permission.PermissionList
import perms.PermissionRequest
import reactive.MainSchedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Live channel screen state. The popup treats a queue of three entries as full, welcome banners
 * are queued so only one animates at a time, and both countdowns share one timer field.
 */
class LiveChannelFragment : BaseFragment() {
    var hostActivity: Activity? = null
    lateinit var binding: LiveChannelBinding
    var animating = false
    var soundPool: SoundPool? = null
    var countdown = 0
    var countdownTimer: Timer? = null
    var roomId: String? = null
    var liveActionApi: LiveActionInterface? = null
    var chatAdapter: LiveViewerAdapter? = null
    var messageAdapter: ChannelMsgAdapter? = null
    var channelHelper: LiveChannelHelper? = null
    var pollTimer: Timer? = null
    var callStatus2 = 0
    var preEntity: LivePreEntity? = null
    var currentUser: LiveUserResp? = null
    var finishUser: LiveUserResp? = null
    var countdownTimer2: Timer? = null
    var animation: AnimationDrawable? = null
    var errorCount = 0
    val viewers = ArrayList<LiveViewerEntity>()
    val chatMessages = LinkedList<LiveMsgEntity>()
    val giftMessages = LinkedList<LiveMsgEntity>()
    val systemMessages = LinkedList<LiveMsgEntity>()
    val uidList = ArrayList<Int?>()
    var queueList = ArrayList<QueueListResp.QueueListBean>()
    val micSeats = ArrayList<Int>()
    /**
     * Shows the bottom popup for joining the mic queue. If the current user already holds the
     * first queue entry, only a toast is shown.
     */
    @SuppressLint("StringFormatMatches")
    fun showChatTipPopup() {
        // Nothing is shown without a current user, since the avatar, price and duration all come
        // from it.
        if (currentUser == null) return

        val rtmUid = currentUser!!.rtmUid ?: 0
        if(containsRtmUid(rtmUid)){
            // The first queue entry is the one currently on the mic
            if (queueList.indexOfFirst { it.rtm_uid == rtmUid } == 0) {
                showToast(getString(R.string.chatting))
                return
            }
        }
        val view = LayoutInflater.from(hostActivity).inflate(R.layout.popup_chat_tip, null)
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        val window = PopupWindow(-1, -2)
        window.contentView = view
        window.isFocusable = true
        window.isOutsideTouchable = false
        window.setBackgroundDrawable(ColorDrawable(0))
        window.animationStyle = R.style.BottomPopAnim
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL.
        window.showAtLocation(binding.rootLayout, 81, 0, 0)
        view.findViewById<View>(R.id.ivClose)
            .setOnClickListener(HomeClickListener(window, 2))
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
        // For a queued user, index 1 shows seat "二" and index 2 shows "三". Index 0 has already
        // returned above.
        var position = queueList.indexOfFirst { it.rtm_uid == uid }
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
            // For a user who is not queued, the offered seat follows the queue length: 0 gives the
            // empty message, 1 gives "二", 2 gives "三", and 3 shows full and disables Start. A
            // longer queue matches no branch and leaves the views as inflated.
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
        if (hostActivity != null) {
            // The dismiss listener is attached only while a host activity is set.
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
        // An empty name falls back to "用户", and identifier 3 always shows "巡查" whatever the name.
        var name: String? = if (TextUtils.isEmpty(liveMsgEntity.name)) "用户" else liveMsgEntity.name
        if (liveMsgEntity.identifier == 3) {
            name = "巡查"
        }
        binding.welcomeBar.tvWelcome.text =
            Html.fromHtml("欢迎 <font color='#FFF2A8'>" + TextUtils.htmlEncode(ellipsize(15, name!!)) + "</font> 上麦")
        binding.welcomeBar.welcomeContainer.visibility = View.VISIBLE
        // Measuring with zero (unspecified) specs gives the banner's natural width, so the slide
        // starts exactly one width off the left edge.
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
        // The previous banner ends at alpha 0, so opacity is restored before the next one slides
        // in.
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
                        binding.welcomeBar.welcomeContainer.alpha = 0.0f
                        // The flag is cleared before draining so the recursive call shows the next
                        // banner instead of queueing it again. Each banner takes about 1500 ms: a
                        // 1000 ms slide plus a 500 ms fade.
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

    fun startCountdown(i: Int) {
        countdown = i
        // Both countdowns share this field, so starting either one cancels whichever was running.
        // A cancelled Timer cannot be rescheduled, hence the new instance.
        countdownTimer?.cancel()
        val timer = Timer()
        countdownTimer = timer
        timer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                // The task runs on the timer's own thread, so the tick is posted to the UI thread.
                // The first tick fires at once, then one every 1000 ms.
                postToUi(LiveChannelTimerTask2(this@LiveChannelFragment, 4))
            }
        }, 0, 1000)
    }

    @SuppressLint("WrongConstant")
    fun requestAudioPermission() {
        val permissions = PermissionList.audio
        val callback = object : PermissionHelper2.PermissionCallback {
            override fun onDenied(deniedList: List<IPermission>, doNotAskAgain: Boolean) {
                // Only a permanent denial sends the user to the system settings. Otherwise a tip
                // is enough, since the prompt can still appear again.
                if (!doNotAskAgain) {
                    channelHelper?.Tips("音频权限授予失败")
                    return
                }
                channelHelper?.Tips("请手动授予音频权限")
                PermissionHelper2.openPermissionSettings(this@LiveChannelFragment, deniedList)
            }

            override fun onGranted() {
                if (currentUser == null) {
                    return
                }
                // Chat type 0 requests a connection. Any other type sets the queue status to 1
                // instead.
                if (currentUser!!.chat_type == 0) {
                    MobclickAgent.onEvent(hostActivity, "qiangmai")
                    requestConnect()
                    return
                }
                updateChatStatus(1)
            }
        }
        val fragmentActivity = activity
        // Without a host activity no request can be made. This is reported as an ordinary denial,
        // so only the failure tip shows.
        if (fragmentActivity == null) {
            callback.onDenied(permissions, false)
        } else {
            val request = PermissionRequest(this)
            request.permissions(permissions)
            request.request(DispatchCallback(12, callback, fragmentActivity))
        }
    }

    fun startWaitCountdown(i: Int) {
        countdown = i
        countdownTimer?.cancel()
        val timer = Timer()
        countdownTimer = timer
        timer.schedule(object : TimerTask() {
            @SuppressLint("SetTextI18n")
            override fun run() {
                // Same as the other countdown: it runs off the UI thread, with the first tick
                // immediate and then one per second.
                postToUi(LiveChannelTickTask(this@LiveChannelFragment, 1))
            }
        }, 0, 1000)
    }

    /**
     * Resets the counter and cancels all three timers. The start methods create fresh timers, so
     * they still work after this.
     */
    fun stopTimers() {
        countdown = 0
        countdownTimer?.cancel()
        pollTimer?.cancel()
        countdownTimer2?.cancel()
    }

    fun updateChatStatus(i: Int) {
        val apiClient = ApiClient.instance
        // A Retrofit instance is built on every call, reusing the shared client, Gson and base
        // URL.
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
       // preEntity must be set before this is called. The request runs on the io scheduler, and
       // the callbacks arrive on the main thread.
       retrofit.create(ApiService::class.java).postQueueUpdate(UpdateBody(preEntity!!.channel,i)).subscribeOn(Schedulers.io()).observeOn(
            MainSchedulers.mainThread()).subscribe(object : ApiCallback {
            override fun onError(myException: MyException) {
                // Progress is dismissed before the liveness check, so the spinner is closed even
                // when no tip can be shown.
                channelHelper?.dismissProgress()
                if (!isActivityAlive()) {
                    return
                }
                channelHelper?.Tips(myException.msg)
            }

            override fun onStart() {
                channelHelper?.showProgress("")
            }

            override fun onSuccess(obj: Any?) {
                val jsonObject = obj as JsonObject
                if (!isActivityAlive()) return
                channelHelper?.dismissProgress()
                // Status "5" opens the recharge dialog
                if (jsonObject.has("status") && "5" == jsonObject["status"].asString) {
                    if (hostActivity == null) return
                    if (currentUser == null) return
                    // The dialog shows the same short-chat price as the popup.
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
}
