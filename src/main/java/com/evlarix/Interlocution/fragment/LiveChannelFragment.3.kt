package com.evlarix.Interlocution.fragment

import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.media.SoundPool
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.parser.LiveQiangParser
import com.evlarix.Interlocution.entity.LiveBody
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveQiangEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.VoiceConnectedEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.RechargeDialogUtils
import com.evlarix.Interlocution.utils.UserUtils
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import app.binding.LiveChannelBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedList
import java.util.Timer
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveChannelFragment : BaseFragment() {
    var hostActivity: Activity? = null
    lateinit var binding: LiveChannelBinding
    var channelId: String? = null
    var anchorAvatar: String? = null
    var lianmaiChannel: String? = null
    var soundPool: SoundPool? = null
    var memberCount = 0
    var reconnectDelaySec = 0
    var countdown = 0
    var channelName: String? = null
    var liveActionInterface: LiveActionInterface? = null
    var viewerAdapter: LiveViewerAdapter? = null
    var messageAdapter: ChannelMsgAdapter? = null
    var channelHelper: LiveChannelHelper? = null
    var callStatus = 0
    var preEntity: LivePreEntity? = null
    var lastRole = 0
    var lianmaiTime = 0
    var lianmaiPrice = 0
    var currentUser: LiveUserResp? = null
    var finishUser: LiveUserResp? = null
    var countdownTimer2: Timer? = null
    var micMuted = false
    val viewers = ArrayList<LiveViewerEntity>()
    val chatMessages = LinkedList<LiveMsgEntity>()
    val giftMessages = LinkedList<LiveMsgEntity>()
    val uidList = ArrayList<Int>()
    var fromPage: String? = "livepage"
    var autoPlay = true
    val micSeats = ArrayList<Int>()
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    // Requests a lianmai connection on the current channel and handles the result status.
    fun connectLianmai() {
        val apiClient = ApiClient.instance
        val gson: Gson = apiClient.gson
        val retrofit = Retrofit.Builder()
            .client(apiClient.httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
        val api = retrofit.create(ApiService::class.java)
        // preEntity and fromPage must be non-null, or !! throws before any request is made.
        // fromPage defaults to "livepage".
        api.postLiveConnect(preEntity!!.getChannel(), LiveBody(fromPage!!))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onFailure(e: MyException) {
                    val fragment = this@LiveChannelFragment
                    // Progress is dismissed on every outcome before the liveness check, so a
                    // spinner from onStart never stays up.
                    fragment.channelHelper?.dismissProgress()
                    // Tips is skipped once the activity is gone.
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    fragment.channelHelper?.Tips(e.getMsg())
                }

                override fun onStart() {
                    val fragment = this@LiveChannelFragment
                    // Progress is shown only while the activity is alive.
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    fragment.channelHelper?.showProgress("")
                }

                override fun onSuccess(response: JsonObject) {
                    val fragment = this@LiveChannelFragment
                    // Progress is dismissed on every outcome before the liveness check, so a
                    // spinner from onStart never stays up.
                    fragment.channelHelper?.dismissProgress()
                    if (!fragment.isActivityAlive()) {
                        return
                    }
                    // A JSONException is rethrown unchecked and escapes onSuccess. It is not
                    // reported through Tips.
                    val entity: LiveQiangEntity? = try {
                        LiveQiangParser().parse(response.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    // A null parse result ends handling with no message to the user.
                    if (entity == null) {
                        return
                    }
                    if (entity.getRecharge_config() != null) {
                        VoiceConnectedEntity().setRecharge_config(entity.getRecharge_config())
                    }
                    // Status is compared as a string. "0" connects, "7" goes to recharge, and any
                    // other value shows the server message.
                    val status = entity.getStatus()
                    if (status == "0") {
                        fragment.lianmaiTime = entity.getTime()
                        fragment.lianmaiPrice = entity.getPrice()
                        // lianmaiChannel must be set before the chat_type branch, because the type
                        // 21 message below carries it via setLmChannel.
                        fragment.lianmaiChannel = entity.getChannel()
                        val user = fragment.currentUser
                        if (user != null) {
                            if (user.getChat_type() == 0) {
                                val peer = fragment.finishUser
                                val anchor = fragment.currentUser
                                // Both finishUser and currentUser must be non-null here. Otherwise
                                // nothing is shown and no poll timer starts.
                                if (peer != null && anchor != null) {
                                    var roleResult: Int? = null
                                    if (fragment.hostActivity != null) {
                                        AppsFlyerLib.getInstance()
                                            .logEvent(fragment.hostActivity, "af_achievement_unlocked", null)
                                    }
                                    (Glide.with(fragment).load(peer.getAvatar()).b() as RequestBuilder<Drawable>)
                                        .into(fragment.binding.lianmaiPanel.ivPeerAvatar)
                                    (Glide.with(fragment).load(anchor.getAvatar()).b() as RequestBuilder<Drawable>)
                                        .into(fragment.binding.lianmaiPanel.ivUserAvatar)
                                    fragment.binding.lianmaiPanel.tvConnectStatus.setText("\u6b63\u5728\u8fde\u63a5\u4e2d...")
                                    fragment.binding.layoutLianmaiEntry.setVisibility(View.GONE)
                                    fragment.binding.lianmaiPanel.layoutLianmaiAction.setVisibility(View.GONE)
                                    fragment.callStatus = 2
                                    fragment.updateLayoutMode()
                                    fragment.countdownTimer2?.cancel()
                                    val timer = Timer()
                                    fragment.countdownTimer2 = timer
                                    // Any earlier poll timer is cancelled first, so only one
                                    // LiveChannelPollTask is pending. Timer.schedule with a delay
                                    // runs it once, 5000 ms (5 s) later, not repeatedly.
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
                                    // A missing RTM uid falls back to 0 and missing text fields
                                    // fall back to "".
                                    msg.setUid(anchor.getRtmUid() ?: 0)
                                    msg.setLmId(UserUtils.getRtmUid())
                                    msg.setAvatar(anchor.getAvatar() ?: "")
                                    msg.setName(anchor.getNickname() ?: "")
                                    msg.setLmChannel(fragment.lianmaiChannel)
                                    msg.setLvImageUrl(anchor.getAllConsumptionImg() ?: "")
                                    msg.setType(21)
                                    fragment.channelHelper?.sendChannelMsg(msg)
                                }
                            }
                        }
                    } else if (status == "7") {
                        // Not enough balance: offer recharge
                        fragment.lianmaiTime = entity.getTime()
                        fragment.lianmaiPrice = entity.getPrice()
                        val activity = fragment.hostActivity
                        if (activity != null) {
                            val hint = fragment.getString(R.string.lianmai_no_money_hint)
                            RechargeDialogUtils.showRechargeDialog(activity, "-1", hint, LiveNoMoneyListener(fragment))
                        }
                    } else {
                        fragment.channelHelper?.Tips(entity.getMsg())
                        val user = fragment.currentUser
                        // On any other status, only chat_type 1 users have their chat status set
                        // to 2.
                        if (user != null && user.getChat_type() == 1) {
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
        // measure(0, 0) passes UNSPECIFIED specs, so the width is known even before layout. With a
        // 240 px wide view, translationX animates from -240 to 0, starting fully off the left
        // edge.
        targetView.measure(0, 0)
        val startX = -targetView.getMeasuredWidth().toFloat()
        val endX = 0f
        val slideIn = ObjectAnimator.ofFloat(targetView, "translationX", startX, endX)
        slideIn.setInterpolator(DecelerateInterpolator())
        slideIn.setDuration(duration)
        slideIn.start()
        // Alpha is reset so a view faded out by an earlier run is visible again.
        targetView.setAlpha(1f)
        slideIn.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The fade-out reuses the same duration, so a full cycle takes twice as long. For
                // example, 300 ms in plus 300 ms out is 600 ms. MessageAnimatorListener receives
                // the list and view once the fade runs.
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
        // The runnable always goes through the main looper's queue, so it runs later even when
        // called from the main thread.
        mainHandler.post(runnable)
    }

    fun sendCallEndMsg() {
        // Without a current user, nothing is sent and the live state is not reset.
        if (currentUser == null) {
            return
        }
        val msg = LiveMsgEntity()
        msg.setType(7)
        msg.setUid(currentUser?.getRtmUid() ?: 0)
        // The type 7 message carries the current user's RTM uid. Local state is reset only after
        // it is sent.
        channelHelper?.sendChannelMsg(msg)
        resetLiveState()
    }

    fun addViewer(msg: LiveMsgEntity) {
        val viewer = LiveViewerEntity()
        viewer.setUid(msg.getUid())
        viewer.setAvatar(msg.getAvatar())
        viewer.setPolice(msg.getIdentifier() == 3)
        // Duplicates are detected with equals on LiveViewerEntity. The fragment list and the
        // adapter items are checked separately, and a viewer is added to each only if absent.
        if (!viewers.contains(viewer)) {
            viewers.add(viewer)
            // viewerAdapter must already be set, or !! throws.
            val adapter = viewerAdapter!!
            val items = adapter.items
            if (!items.contains(viewer)) {
                items.add(viewer)
                // The new item is last, so its index is size - 1. The list scrolls to it.
                adapter.notifyItemInserted(items.size - 1)
                adapter.recyclerView.scrollToPosition(items.size - 1)
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    fun refreshLianmaiUi() {
        binding.btnLianmai.setEnabled(true)
        binding.layoutLianmaiDesc.setVisibility(View.VISIBLE)
        binding.layoutLianmaiWaiting.setVisibility(View.GONE)
        binding.btnLianmai.setText(getString(R.string.lianmai))
        binding.btnLianmai.setBackgroundResource(R.drawable.icon_live_lm_desc_bg)
        binding.tvLianmaiPrice.setText(
            String.format(
                getString(R.string.connect_with_the_talent_immediately),
                currentUser?.getChat_short_price() ?: 0
            )
        )
        binding.tvLianmaiTime.setText(
            String.format(
                getString(R.string.lm_time),
                currentUser?.getChat_short_min() ?: 0
            )
        )
    }
}
