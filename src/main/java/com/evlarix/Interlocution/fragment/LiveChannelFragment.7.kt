package com.evlarix.Interlocution.fragment

import app.ui.adapter.ChannelMsgAdapter
import app.ui.adapter.LiveViewerAdapter
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.api.ApiService
import app.binding.LiveChannelBinding
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.FollowEvent
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import com.evlarix.Interlocution.utils.observeNonNull
import com.evlarix.Interlocution.utils.observeStringNonNull
import com.evlarix.Interlocution.utils.setString
import app.dispatch.GiftQueueManager
import app.feature.RechargeInfoLoader
import app.imagepicker.ImagePickerHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.rtm.RtmManager

class LiveChannelFragment : BaseFragment() {

    lateinit var binding: LiveChannelBinding

    var currentUid: Int = 0
    var channelHelper: LiveChannelHelper? = null

    var preEntity: LivePreEntity? = null
    var currentUser: LiveUserResp? = null

    var hostActivity: Activity? = null

    var messageAdapter: ChannelMsgAdapter? = null
    var chatAdapter: LiveViewerAdapter? = null
    var giftAnimator: GiftQueueManager? = null

    var apiHelper: ImagePickerHelper? = null

    var fromPage: String? = "livepage"

    var pageSize = 2

    var callStatus2 = 0

    /**
     * The teardown runs in one try block, so an exception in any step silently skips the steps
     * after it.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val channelHelper = channelHelper
            channelHelper?.leaveChannel()
            stopTimers()
            if (giftAnimator != null) {
                // Passing null drops every queued callback and message, so no pending gift
                // animation runs after the fragment is gone.
                giftAnimator!!.handler.removeCallbacksAndMessages(null)
                giftAnimator = null
            }
            setString("live_gift_close_live", "live_gift_close_live")
            RtmManager.getInstance().channel?.release()
            RtmManager.getInstance().setupLogFiles()
        } catch (e: Exception) {
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that anything running after detach sees a null host and skips
        // activity-dependent work.
        this.hostActivity = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intent = arguments
        if (intent != null) {
            // When arguments exist, "r" must be present: fromPage becomes null otherwise, and the
            // fromPage!! uses below throw.
            fromPage = intent.getString("r")

            preEntity = intent.getSerializable("liveEntity") as LivePreEntity?
        }
        // Every later step dereferences preEntity with !!, so a missing "liveEntity" argument must
        // end here, before any helper or listener is created.
        if (preEntity == null) {
            hostActivity?.finish()
            return
        }
        showGiftAnimation()
        // This is reset every time the view is created, so a recreated view never inherits a
        // previous call status.
        callStatus2 = 0
        channelHelper = LiveChannelHelper()

        apiHelper = ImagePickerHelper(fragment = this)
        // All view and adapter wiring depends on a live host activity. Without one, only the user
        // request and the observers below are set up.
        if (hostActivity != null) {

            binding.headerLayout.headerView.visibility = View.GONE

            val activity = hostActivity
            // Compact sizing applies only when both limits hold. A 1920-pixel-high screen at 480
            // dpi gets 10sp text and 33dp buttons, while the same height at 560 dpi keeps the
            // layout sizes.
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

            // A second manager is created for the other list because a RecyclerView rejects a
            // layout manager that is already attached to another one.
            var layoutManager = LinearLayoutManager(hostActivity)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            binding.listViewer.setLayoutManager(layoutManager)
            layoutManager = LinearLayoutManager(hostActivity)
            layoutManager.orientation = RecyclerView.VERTICAL
            binding.listChannel.setLayoutManager(layoutManager)
            val adapter2 = LiveViewerAdapter(hostActivity, binding.listViewer)
            chatAdapter = adapter2
            adapter2.filter = preEntity!!.channel!!
            // This prefixes the adapter's existing fromPage with the page origin, for example
            // "livepage" plus "..." plus whatever the adapter already held.
            chatAdapter!!.fromPage = fromPage!! + "..." + chatAdapter!!.fromPage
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

            val tipsEntity = LiveMsgEntity()
            val tipsEntity2 = LiveMsgEntity()
            tipsEntity.name = "系统消息"
            tipsEntity2.name = "系统消息"
            tipsEntity.text = "提倡文明用语，和平交流"
            tipsEntity2.text = "主播结束语音后才可以成功抢麦哦~"
            // The bottom check is re-evaluated for each message, so the second tip sees the list
            // state left by the first.
            messageAdapter!!.addMessage(isAtBottom(binding.listChannel), tipsEntity)
            messageAdapter!!.addMessage(isAtBottom(binding.listChannel), tipsEntity2)
            val closeListener = LiveChannelClickListener3(this, 0)
            binding.closeButton.setOnClickListener(closeListener)

            val noticeText: String? = preEntity!!.live_notice
            // A null or empty notice hides the view, and any other text shows it.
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

            val con2 = LiveChannelResultHandler(this, 0)
            RechargeInfoLoader.instance.load(con2)

            val confirmListener = LiveChannelClickListener2(this, 0)
            binding.moreButton.setOnClickListener(confirmListener)
        }

        // The service is built from the shared client's OkHttp instance and Gson, so requests
        // share its connection pool and JSON settings.
        val apiClient = ApiClient.instance
        val apiService = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.baseUrl)
            .build()
            .create(ApiService::class.java)
        // The request runs on the IO scheduler, and its result is delivered on the main thread
        // because the callback touches views.
        apiService.getLiveUser(UserPrefs.getUid(), preEntity!!.channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveDataRequestCallback(this, 1))

        // These observers are registered with the view lifecycle owner rather than the fragment
        // itself, so they follow the view's lifetime.
        val status2LifecycleOwner = getViewLifecycleOwner()
        (observeNonNull(LiveMsgEntity::class.java, "live_give_success", status2LifecycleOwner, FragmentActionCallback(this, 2)))

        val viewLifecycleOwner = getViewLifecycleOwner()
        (observeNonNull(LiveMsgEntity::class.java, "live_gift", viewLifecycleOwner, LiveMessageHandler(this, 0)))

        val lifecycleOwner = getViewLifecycleOwner()
        (observeStringNonNull("com.evlarix.exitlive", lifecycleOwner, LiveChannelResultHandler(this, 1)))

        val lifecycleOwner1 = getViewLifecycleOwner()
        (observeNonNull(FollowEvent::class.java, "com.evlarix.updateaccompany", lifecycleOwner1, LiveMessageHandler(this, 2)))
    }

    fun showNotice(desuseFragment: LiveMsgEntity) {
        // Only messages aimed at this user change the notice. An empty text hides it rather than
        // showing a blank bar.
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
}
