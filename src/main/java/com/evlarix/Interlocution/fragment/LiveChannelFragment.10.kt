package com.evlarix.Interlocution.fragment

import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.view.View
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.ChatWelfareResp
import com.evlarix.Interlocution.api.LiveActionInterface
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.api.QueueListResp
import com.evlarix.Interlocution.api.parser.ChatWelfareParser
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.entity.LiveViewerEntity
import com.evlarix.Interlocution.mvp.liveGift.Model.GiftQueueItemBean
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import app.binding.LiveChannelBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.LinkedList
import java.util.Timer
import manager.LiveRoomManager
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Live channel screen state: viewers, message queues, mic queue and the free-voice welfare
 * display, backed by one LiveChannelBinding.
 */
class LiveChannelFragment : BaseFragment() {
  var hostActivity: Activity? = null
  lateinit var binding: LiveChannelBinding
  var roomManager: LiveRoomManager? = null
  var currentIndex: Int = 0
  var isStarted: Boolean = false
  var confirmDialog: Dialog? = null
  var channelId2: String? = null
  var channelId: String? = null
  var liveActionApi: LiveActionInterface? = null
  var chatAdapter: LiveViewerAdapter? = null
  var messageAdapter: ChannelMsgAdapter? = null
  var channelHelper: LiveChannelHelper? = null
  var callStatus2: Int = 0
  var preEntity: LivePreEntity? = null
  var currentUser: LiveUserResp? = null
  var micMuted: Boolean = false
  var loadingAnimation: AnimationDrawable? = null
  var errorCount: Int = 0
  val viewers: ArrayList<LiveViewerEntity> = ArrayList()
  val giftMessages: LinkedList<LiveMsgEntity> = LinkedList()
  val systemMessages: LinkedList<LiveMsgEntity> = LinkedList()
  val pendingMessages: LinkedList<LiveMsgEntity> = LinkedList()
  val selectedIds: ArrayList<Int> = ArrayList()
  var queueList: ArrayList<QueueListResp.QueueListBean> = ArrayList()
  val removedPositions: ArrayList<Int> = ArrayList()
  val logTag: String = javaClass.simpleName
  fun fetchQueue() {
    val apiClient = ApiClient.instance
    // A new Retrofit service is built on each call, sharing the client and Gson from
    // ApiClient.instance.
    val apiService = Retrofit.Builder()
      .client(apiClient.client)
      .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
      .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
      .baseUrl(ApiClient.BASE_URL)
      .build()
      .create(ApiService::class.java)
    // channelId2 must be set before this is called; the !! throws if it is null.
    apiService.getQueueList(this.channelId2!!)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(LiveDataRequestCallback(this, 0))
  }

  fun fetchChatWelfare(refreshOnly: Boolean) {
    val apiClient = ApiClient.instance
    val apiService = Retrofit.Builder()
      .client(apiClient.client)
      .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
      .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
      .baseUrl(ApiClient.BASE_URL)
      .build()
      .create(ApiService::class.java)
    // A missing preEntity or channel sends an empty channel string rather than skipping the
    // request.
    apiService.getChatWelfare(this.preEntity?.channel.orEmpty())
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ApiCallback<JsonObject> {
        override fun onSuccess(response: JsonObject) {
          // Results arrive on the main thread after the request, so the host may already be gone;
          // returning early avoids touching the binding then.
          if (!isActivityAlive()) {
            return
          }
          val welfare: ChatWelfareResp?
          try {
            welfare = ChatWelfareParser().parse(response.toString())
          } catch (e: JSONException) {
            // A parse failure becomes an unchecked exception thrown on the main thread.
            throw RuntimeException(e)
          }
          if (welfare == null) {
            return
          }
          if (!refreshOnly) {
            // Integer division truncates: a time of 299 gives 4, so the dialog needs at least 300.
            if (welfare.isShow && welfare.time / 60 >= 5) {
              val sharedPrefs = UserPrefs.getSharedPrefs("data")
              // This flag in the "data" prefs is shared by all channels. It is set before showing,
              // so the dialog appears at most once, even when no host activity exists to build it.
              if (!sharedPrefs.getBoolean("show_live_welfare", false)) {
                UserPrefs.getSharedPrefs("data").edit().putBoolean("show_live_welfare", true).apply()
                // The dialog is built once and reused on later calls.
                if (this@LiveChannelFragment.confirmDialog == null) {
                  val mContext = this@LiveChannelFragment.hostActivity
                  val dialog = if (mContext != null)
                    Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar)
                  else
                    null
                  this@LiveChannelFragment.confirmDialog = dialog
                  val window = dialog?.window
                  val attributes = window?.attributes
                  // -1 is MATCH_PARENT, so the dialog window fills the screen.
                  attributes?.width = -1
                  attributes?.height = -1
                  if (attributes != null) {
                    attributes.x = 0
                  }
                  if (attributes != null) {
                    attributes.y = 0
                  }
                  if (attributes != null) {
                    // 17 is Gravity.CENTER.
                    attributes.gravity = 17
                  }
                  if (attributes != null) {
                    attributes.dimAmount = 0.7f
                  }
                  this@LiveChannelFragment.confirmDialog?.window?.attributes = attributes
                  // Flag 2 is FLAG_DIM_BEHIND, which makes the 0.7 dimAmount take effect.
                  this@LiveChannelFragment.confirmDialog?.window?.addFlags(2)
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
              // 0 is VISIBLE and 8 is GONE. The free-time label stays hidden while the give-time
              // tip is showing.
              if (this@LiveChannelFragment.binding.tvGiveTimeTip.visibility == 0) {
                this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = 8
              } else {
                this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = 0
                this@LiveChannelFragment.binding.tvFreeVoiceTime.text = androidx.core.os.j_2.a(welfare.time / 60, "● 免费语音时长：", "分钟")
              }
            } else {
              this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = 8
            }
          }
          // Saved in minutes even when refreshOnly is true.
          UserPrefs.getSharedPrefs("data").edit().putInt("chat_welfare_time", welfare.time / 60).apply()
          // A give_time under 60 truncates to 0, which hides the free-voice layout and skips the
          // tip.
          if (welfare.give_time / 60 == 0) {
            this@LiveChannelFragment.binding.layoutFreeVoice.visibility = 8
            this@LiveChannelFragment.binding.tvGrabMic.text = "抢麦"
            return
          }
          this@LiveChannelFragment.binding.layoutFreeVoice.visibility = 0
          this@LiveChannelFragment.binding.layoutMicPrice.visibility = 8
          // Each value is truncated separately: a time of 150 and a give_time of 130 show 2 + 2 =
          // 4.
          this@LiveChannelFragment.binding.tvFreeVoice.text = androidx.core.os.j_2.a(welfare.time / 60 + (welfare.give_time / 60), "免费语音:", "分钟")
          val preEntity = this@LiveChannelFragment.preEntity
          if (preEntity != null) {
            val giveTimePrefs = UserPrefs.getSharedPrefs("live_show_give_time")
            // Per-channel flag: the tip shows once per channel and never while a login is in
            // progress.
            val hasShown = giveTimePrefs.getBoolean(preEntity.channel, false)
            if (!hasShown && !MyApplication.isLoggingIn) {
              this@LiveChannelFragment.binding.tvFreeVoiceTime.visibility = 8
              this@LiveChannelFragment.binding.tvGiveTimeTip.visibility = 0
              this@LiveChannelFragment.binding.tvGiveTimeTip.text = androidx.core.os.j_2.a(welfare.give_time / 60, "主播送您", "分钟免费语音时长\n赶紧语音吧，仅当次直播有效")
              this@LiveChannelFragment.binding.tvGiveTimeTip.setOnClickListener(LiveChannelClickListener(this@LiveChannelFragment, 9))
              val publicTime = this@LiveChannelFragment.preEntity!!.channel
              // Keep only the current channel's "shown" flag
              val editor = UserPrefs.getSharedPrefs("live_show_give_time").edit()
              editor.clear()
              editor.apply()
              editor.putBoolean(publicTime, true)
              editor.apply()
              val timer = Timer()
              // The task runs 5000 ms after the tip is shown and receives the timer it was
              // scheduled on.
              timer.schedule(LiveChannelTimerTask(this@LiveChannelFragment, timer), 5000L)
            }
          }
        }

        override fun onPreExecute() {}

        // On failure the mic label is reset and both time hints are hidden.
        override fun onException(e: MyException) {
          if (!isActivityAlive()) {
            return
          }
          binding.tvGrabMic.text = "抢麦"
          binding.tvFreeVoiceTime.visibility = 8
          binding.tvGiveTimeTip.visibility = 8
          LogUtil.e(logTag, e.msg)
        }
      })
  }

  companion object {
    /**
     * The user is built from the message's target fields; level and image fields are filled only
     * when userInfo is present.
     */
    fun buildGiftQueueItem(msg: LiveMsgEntity, gift: LiveGiftBean): GiftQueueItemBean {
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
}
