package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import app.binding.LiveChannelBinding
import app.imagepicker.ImagePickerHelper
import app.lifecycle.callbacks.ColorCompat
import text.TextConverter2
import app.ui.adapter.ChannelMsgAdapter
import converter.GsonConverter
import calladapter.RxCallAdapterFactory
import scheduler.UiSchedulers
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.FollowRequestBody
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.entity.UnconnectedBody2
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.AgoraLogUploader
import com.evlarix.Interlocution.utils.LocaleUtils
import retrofit2.Retrofit
import java.util.ArrayList
import java.util.LinkedList
import java.util.Timer

class LiveChannelFragment : BaseFragment() {

    lateinit var binding: LiveChannelBinding
    var preEntity: LivePreEntity? = null
    var currentUid : Int = 0
    var channelId2: String? = null
    var channelName: String? = null
    var channelHelper: LiveChannelHelper? = null
    var callStatus2 = 0
    var countdownTimer: Timer? = null
    var countdown = 0
    var isMicOn = false
    var isFromFollow = false
    var defaultVoiceTime = 3
    var dialog: Dialog?= null
    var messageAdapter: ChannelMsgAdapter? = null
    var animation: AnimationDrawable? = null
    var  followButton:Button ? = null
    var followContainer: TextView?=null
    var autoPlay: Boolean=true

    val micSeats: ArrayList<Int> = ArrayList()

    var hostActivity: Activity? = null
    var imagePicker: ImagePickerHelper? = null
    var liveId: String? = null
    var liveAction: LiveActionInterface? = null
    var pollTimer: Timer? = null
    var fromPage: String? = "livepage"
    var currentUser: LiveUserResp? = null
    var onlineCount = 0
    val viewers: ArrayList<LiveViewerEntity> = ArrayList()
    val chatMessages: LinkedList<LiveMsgEntity> = LinkedList()
    val giftMessages: LinkedList<LiveMsgEntity> = LinkedList()
    val noticeMessages: LinkedList<LiveMsgEntity> = LinkedList()
    val speakingUids: ArrayList<Int> = ArrayList()


    /**
     * Ends the current session. The server notice, role switch and dialogs run only when
     * callStatus2 is 2, but the timers, call-state views, animation and currentUid are reset on
     * every call.
     */
    fun resetLiveState() {
        MyApplication.isOnCall = false
        if (this.callStatus2 == 2) {
            channelHelper?.Tips("语音已结束")
            this.resetAudio()
            this.callStatus2 = 0
            val header = channelHelper?.changeClientRole(2)
            // A negative result from changeClientRole means the role switch failed. The dialog
            // can't be cancelled, so the user can only retry through ChannelRoleCallback.
            if(header!=null&&header<0){
                val activity = hostActivity
                val roleCallback = ChannelRoleCallback(this, 1)
                // A dialog is not shown on a finishing activity. hostActivity must be non-null
                // here.
                if (!activity!!.isFinishing) {
                    CustomDialog.Builder(activity).apply {
                        cancelable=false
                        title=""
                        setHtmlContent("切换身份失败，请重试")
                        confirmText="重试"
                        confirmListener = roleCallback
                        cancelListener = null
                    }.create().show()
                }
            }
            val channelId = channelId2
            // The connect button is re-enabled before the server answers, so the user can request
            // again even if the unconnected call fails.
            binding.connectButton.isEnabled = true
            binding.connectButton.visibility = View.VISIBLE
            // Without a channel id the server is never told the call ended. The local cleanup
            // below still runs.
            if (channelId != null) {
                val client = ApiClient.instance
                val apiService = Retrofit.Builder()
                    .client(client.okHttpClient)
                    .addConverterFactory(GsonConverter(client.gson))
                    .addCallAdapterFactory(RxCallAdapterFactory())
                    .baseUrl(ApiClient.baseUrl)
                    .build()
                    .create(ApiService::class.java)
                // defaultVoiceTime is sent as it stands now. A follow started from the follow flow
                // sets it to 5 before closeLive.
                apiService.unconnected(
                    channelId, UnconnectedBody2(
                        this.defaultVoiceTime)
                )
                    .c(io.reactivex.rxjava3.schedulers.a_2.b).a(UiSchedulers.main())
                    .subscribe(object : ApiCallback<JsonObject> {
                        // Success and failure run the same cleanup, so local state is reset
                        // whatever the server answers.
                        override fun onSuccess(response: JsonObject) {
                            // The response arrives later. If the host is gone by then, nothing is
                            // touched.
                            if (isActivityAlive()) {
                                val user = currentUser
                                if (user != null && user.chat_type == 0) {
                                    fetchChatWelfare(true)
                                }
                                // The rating dialog appears only once countdown reaches 300 (60 *
                                // 5). countdown is cleared right after, so it can't show twice for
                                // one session.
                                if (countdown >= 60 * 5) {
                                    showEvaluateDialog(this@LiveChannelFragment)
                                }

                                stopTimers()
                                countdown = 0
                            }
                        }

                        override fun onException(e: MyException) {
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

                        override fun onPreExecute() {
                        }
                    })
            }
        }
        // Timer.cancel can be called more than once, so cancelling here and again in stopTimers is
        // harmless.
        if (this.countdownTimer != null) {
            this.countdownTimer!!.cancel()
        }
        if (this.pollTimer != null) {
            this.pollTimer!!.cancel()
        }
        // chat_type 0 uses the audio panel. Any other value uses the video panel.
        if (this.currentUser != null) {
            if (this.currentUser!!.chat_type == 0) {
                binding.audioPanel.audioCallState.setVisibility(View.GONE)
            } else {
                binding.videoPanel.videoCallState.visibility = View.GONE
            }
        }


        if (this.animation != null) {
            this.animation!!.stop()
            // Frame 0 is selected after stopping, so the indicator doesn't freeze on whatever
            // frame was showing.
            animation!!.selectDrawable(0)
        }

        binding.callIndicator.visibility = View.GONE
        this.currentUid = 0
    }

    /**
     * 离开频道
     */
    fun leaveChannel() {
        // Does nothing once the host is gone. preEntity and hostActivity must be set before this
        // is reached.
        if (!isActivityAlive()) return

        AgoraLogUploader.upload(preEntity!!.channel)
        hostActivity!!.finish()
    }

    fun followUser(uid: String) {
        val client = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(client.okHttpClient)
            .addConverterFactory(GsonConverter(client.gson))
            .addCallAdapterFactory(RxCallAdapterFactory())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        apiService.follow(uid,
            FollowRequestBody(fromPage!!,preEntity!!.channel)
        ).c(io.reactivex.rxjava3.schedulers.a_2.b).a(UiSchedulers.main())
            .subscribe(object : ApiCallback<JsonObject> {
                override fun onSuccess(response: JsonObject) {
                    if (isActivityAlive()) {
                        // status is compared as the string "0". Any other value shows the server's
                        // message instead.
                        if ("0" == response["status"].asString) {
                            if (!isFromFollow) {
                                val helper = channelHelper
                                if (helper != null) {
                                    var tip = "追踪成功"
                                    if (TextUtils.isEmpty("追踪成功")) {
                                        tip = ""
                                    } else {
                                        // The locale picks conversion mode 0 or 1. If conversion
                                        // returns null or throws, the original text is kept.
                                        val chineseLocale = LocaleUtils.isChineseLocale()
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
                            // uid must be a decimal integer string, or toInt throws.
                            intent.putExtra("uid", uid.toInt())
                            hostActivity!!.sendBroadcast(intent)
                            // The follow button inside the dialog is updated only while that
                            // dialog exists.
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

                        // When opened from the follow flow, the live closes whatever the status,
                        // and the exception path does the same.
                        if (isFromFollow) {
                            defaultVoiceTime = 5
                            closeLive("followFinish")
                        }

                    }
                }

                override fun onException(e: MyException) {
                    if (isActivityAlive()) {
                        channelHelper?.Tips(e.msg)
                        if (isFromFollow) {
                            defaultVoiceTime = 5
                            closeLive("followFinish")
                        }
                    }
                }

                override fun onPreExecute() {
                }
            })
    }
}
