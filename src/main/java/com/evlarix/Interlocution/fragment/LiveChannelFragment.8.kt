package com.evlarix.Interlocution.fragment

import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import anim.HeartAnimationListener
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.LiveChannelBinding
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LiveOutBody
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.wapchief.likestarlibrary.like.TCHeartView
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.SchedulerProvider
import text.TextConverter
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class LiveChannelFragment : BaseFragment() {
    var hostActivity: Activity? = null
    lateinit var binding: LiveChannelBinding
    var currentUid = 0
    var liveSource: String? = null
    var preEntity: LivePreEntity? = null
    var currentUser: LiveUserResp? = null
    var finishUser: LiveUserResp? = null
    var liveActionApi: LiveActionInterface? = null
    var channelHelper: LiveChannelHelper? = null
    var countView: TextView? = null
    var cancelButton: TextView? = null
    var closeButton: ImageView? = null
    var followDialog: Dialog? = null
    var animation: AnimationDrawable? = null
    var chatAdapter: LiveViewerAdapter? = null
    var messageAdapter: ChannelMsgAdapter? = null
    val messageList = LinkedList<LiveMsgEntity>()
    val chatList = ArrayList<LiveViewerEntity>()
    var connected = false
    var enterCount = 0
    var timerGetAllUsers: Timer? = null
    var countdown = 0
    var isTimerRunning2 = false
    /**
     * The value passed to leaveVoiceRoom when a non-calling holder leaves on close.
     */
    var defaultVoiceTime = 3
    var pendingContent: String? = ""
    var roomId: String? = null
    var callStatus2 = 0
    var callStatus = 0
    var isSendConnected = false
    var isBarrageShowing = false
    val liveMsgList = LinkedList<LiveMsgEntity>()
    /**
     * uids whose barrage panel has already been triggered. It is used to show each sender once.
     */
    val uidList = ArrayList<Int>()
    val extraUidList = ArrayList<Int>()
    val mainHandler = Handler(Looper.getMainLooper())

    fun showBarrageMessage(liveMsg: LiveMsgEntity) {
        val layout = binding.heartLayout
        val tcHeartView = TCHeartView(layout.context)
        tcHeartView.a = com.wapchief.likestarlibrary.R.drawable.heart0
        tcHeartView.b = com.wapchief.likestarlibrary.R.drawable.heart1
        tcHeartView.setDrawable(layout.l[layout.j.nextInt(layout.drawableIds.size - 1)])
        if (layout.h != 0) {
            tcHeartView.setColor(layout.imgColor)
        }
        val pathAnimator = layout.a
        val config = pathAnimator.b
        layout.addView(tcHeartView, ViewGroup.LayoutParams(config.h, config.i))
        val count = ++pathAnimator.e
        val random = pathAnimator.a
        val paths = pathAnimator.f
        // 前10次生成随机贝塞尔路径并缓存，之后从缓存中随机复用
        val path: Path?
        if (count > 10) {
            // After ten hearts, paths are reused from the cache. Because the counter is
            // incremented before the store at paths[pathAnimator.e], the first ten calls fill
            // indexes 1..10. Math.abs(x % 10) + 1 therefore always lands in 1..10.
            path = paths[Math.abs(pathAnimator.g.nextInt() % 10) + 1]
        } else {
            val counter = pathAnimator.c
            val startOffset = random.nextInt(config.c)
            val endOffset = random.nextInt(config.c)
            val startY = layout.height - config.b
            // The rise distance is a random value below config.d, plus config.g * 2, plus 15 per
            // counter unit. For example, with startY 1000, distance 600 and config.e 3: step is
            // 200, midY is 700 and endY is 400.
            val base = config.g * 2 + counter.toInt() * 15
            val distance = random.nextInt(config.d) + base
            val step = distance / config.e
            val xOffset = config.f
            val endY = startY - distance
            val midY = startY - distance / 2
            val newPath = Path()
            newPath.moveTo(config.a.toFloat(), startY.toFloat())
            val startX = config.a.toFloat()
            val midX = (startOffset + xOffset).toFloat()
            val midYF = midY.toFloat()
            // The first cubic climbs from the start point to the midpoint. Its control points sit
            // one step away from each end.
            newPath.cubicTo(startX, (startY - step).toFloat(), midX, (midY + step).toFloat(), midX, midYF)
            newPath.moveTo(midX, midYF)
            val endX = (xOffset + endOffset).toFloat()
            newPath.cubicTo(midX, (midY - step).toFloat(), endX, (step + endY).toFloat(), endX, endY.toFloat())
            paths[pathAnimator.e] = newPath
            path = newPath
        }
        // Each heart gets a tilt in the range [-14.3, 14.3).
        val rotation = random.nextFloat() * 28.6f - 14.3f
        val heartAnimation = com.wapchief.likestarlibrary.like.b_2.a_2()
        val pathMeasure = PathMeasure(path, false)
        heartAnimation.a = pathMeasure
        heartAnimation.c = pathMeasure.length
        heartAnimation.b = tcHeartView
        heartAnimation.d = rotation
        layout.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        heartAnimation.duration = config.j.toLong()
        heartAnimation.interpolator = LinearInterpolator()
        heartAnimation.setAnimationListener(HeartAnimationListener(pathAnimator, layout, tcHeartView))
        tcHeartView.startAnimation(heartAnimation)

        // Each uid shows the star panel and reaches setLiveBarrage only once. Repeat messages from
        // the same uid still spawn a heart.
        if (!uidList.contains(liveMsg.uid)) {
            uidList.add(liveMsg.uid)
            //更改显示的头像及昵称
            if (isActivityAlive()) {
                // While a panel is on screen, later messages queue in liveMsgList, which is the
                // list handed to animateSlideIn.
                if (isBarrageShowing) {
                    liveMsgList.addLast(liveMsg)
                } else {
                    isBarrageShowing = true
                    if (liveMsg.identifier == 2) {
                        binding.starPanel.identifierTag.visibility = View.VISIBLE
                    } else {
                        binding.starPanel.identifierTag.visibility = View.GONE
                    }
                    binding.starPanel.nameText.text = liveMsg.name
                    // For identifier 3, the name text is replaced whatever liveMsg.name holds.
                    if (liveMsg.identifier == 3) {
                        binding.starPanel.nameText.text = "巡查"
                    }
                    binding.starPanel.starLayout.visibility = View.VISIBLE
                    if (liveMsg.userInfo != null && !TextUtils.isEmpty(liveMsg.userInfo!!.lvImageUrl)) {
                        binding.starPanel.levelImage.visibility = View.VISIBLE
                        Glide.with(this).load(liveMsg.userInfo!!.lvImageUrl).b()
                            .into(binding.starPanel.levelImage)
                    } else {
                        binding.starPanel.levelImage.visibility = View.GONE
                    }
                    animateSlideIn(binding.starPanel.starLayout, 800, liveMsgList)
                }
            }
            // This runs for a new uid even when the activity is not alive.
            liveActionApi?.setLiveBarrage(liveMsg)
        }
    }

    //退出确认弹框
    fun showCloseDialog() {
        val time = countdown
        var leaveStatus = finishUser?.isFollow == true
        // The follow dialog is shown only with no countdown left and when finishUser is not
        // followed. A null finishUser counts as not followed. Otherwise a plain exit confirmation
        // is shown.
        if (time <= 0 && !leaveStatus) {
            if (isActivityAlive()) {
                // The dialog is built once and reused. Its click listeners are set again on every
                // call.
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
            // The voice warning appears only while countdown > 0, and only if chat_type is 0 or
            // this user is the rtmUid holder.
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
            val ctx = hostActivity ?: context
            if (ctx == null) {
                // With no context, no dialog can be shown, so the live session closes at once.
                closeLive("doClose_context_is_null")
            } else {
                DialogUtils.showConfirmDialog(hostActivity, TextConverter.convert("提示"), sb.toString(), confirmButtonText,
                    LiveChannelDialogDismissListener2(this, 0),
                    cancelButtonText,
                    LiveMagicVoiceListener(this, 0))
            }
        }
    }

    fun closeLive(reason: String?) {
        // beforeClose runs before any voice teardown or exit request.
        beforeClose()
        val user = currentUser
        if (user != null) {
            // For chat_type 1, teardown happens only if rtmUid is in the room. The holder ends the
            // voice when callStatus is 2, or otherwise leaves the room if roomId is set. Any other
            // user only sets call state 2.
            if (user.chat_type == 1) {
                val rtmUid = user.rtmUid
                if (rtmUid != null && isUserInRoom(rtmUid)) {
                    if (currentUid == rtmUid) {
                        if (callStatus == 2) {
                            endVoice()
                        } else if (!TextUtils.isEmpty(roomId)) {
                            leaveVoiceRoom(defaultVoiceTime)
                        }
                    } else {
                        setCallState(2)
                    }
                }
            } else if (countdown > 0) {
                endVoice()
            }
        }
        // When a channel is known, exitLive waits for the liveOut response and runs on both
        // success and error. isInLive is cleared right away, though. Without a channel, the exit
        // happens immediately.
        val pre = preEntity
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
            // A null reason is sent as an empty string.
            api.liveOut(channel, LiveOutBody(reason ?: ""))
                .c(Schedulers.b)
                .a(SchedulerProvider.mainThread())
                .subscribe(object : ApiCallback<JsonObject>() {
                    override fun onError(e: MyException) {
                        channelHelper?.dismissProgress()
                        if (isActivityAlive()) {
                            exitLive()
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
                            exitLive()
                        }
                    }
                })
            MyApplication.isInLive = false
            UserPrefs.onLiveClosed()
            val anim = animation
            if (anim != null) {
                anim.stop()
                // Resets the animation to its first frame so it does not stay on the frame where
                // it stopped.
                animation!!.selectDrawable(0)
            }
            return
        }
        MyApplication.isInLive = false
        exitLive()
    }

    @SuppressLint("SetTextI18n")
    fun showFreeTimeTip(message: LiveMsgEntity) {
        if (isActivityAlive()) {
            val vibrator = hostActivity!!.getSystemService("vibrator") as Vibrator?
            if (vibrator != null && vibrator.hasVibrator()) {
                // Vibrates for 1000 ms. The delayed cancel below also stops it at 1 s.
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
        val tip = "主播送您" + message.liveLMFreeTime + "分钟免费语音时长\n赶紧语音吧，仅当次直播有效"
        binding.freeTimeTip.text = tip
        binding.freeTimeTip.setOnClickListener(LiveChannelClickListener3(this, 5))
        val entity = preEntity
        if (entity != null) {
            // clear() is applied first, so the prefs file ends up holding only the current
            // channel's flag.
            val edit = UserPrefs.getSharedPrefs("live_show_give_time").edit()
            edit.clear()
            edit.apply()
            edit.putBoolean(entity.channel, true)
            edit.apply()
        }

        // The tip hides after 5000 ms and the prefs file is cleared again. timer.cancel() runs
        // even when the activity is gone, so the timer thread always ends.
        val timer = Timer()
        val task: TimerTask = object : TimerTask() {
            override fun run() {
                // This runs on the Timer thread, so view changes are posted to the UI thread.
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

}
