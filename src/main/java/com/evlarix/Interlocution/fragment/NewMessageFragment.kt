/*
 * Shows the home message screen: a system entry, an optional service entry, recent IM contacts and
 * recommendation lists. onCreateView binds the views, and onViewCreated wires adapters, click and
 * refresh listeners, string-event observers and two NIM observers, then calls refreshMessages and
 * loadMessages. loadMessages moves through stages (get an account id, make sure NIM is logged in,
 * query recent contacts) and does only the first stage that is not yet met on each call.
 * buildMessageList turns the shared fields summary, unreadCount and lastTime into adapter rows,
 * gated by shouldRefresh. The NIM observers registered in onViewCreated are removed in onDestroy
 * using the same instances.
 */
package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.google.firebase.analytics.FirebaseAnalytics
import com.hjq.permissions.permission.base.IPermission
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.HomeMessageBean
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.observeStringNonNull
import com.evlarix.Interlocution.view.ClassicsHeader

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import app.api.ApiClient
import app.api.ApiService
import app.binding.ListHeaderBinding
import app.feature.CleanupAction
import app.feature.DoFinallyAction
import app.feature.MsgBoxLoader
import app.feature.MultiModeObserver
import app.feature.RequestThrottle
import app.feature.ResponseCallback
import app.ui.adapter.ExpertAdapter
import app.ui.adapter.HomeMessageAdapter
import ui.RootViewFitter
import permission.PermissionHelper2
import permission.PermissionList

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class NewMessageFragment : BaseHomeFragment() {
    /**
     * Assigned only in onCreateView after every required child view is found, so any use before
     * then throws.
     */
    lateinit var binding: ListHeaderBinding
    var listAdapter: ExpertAdapter? = null
    var chatAdapter: HomeMessageAdapter? = null
    @JvmField var recommendAdapter: HomeMessageAdapter? = null
    /**
     * Rebuilt from scratch by each buildMessageList call that passes the shouldRefresh gate, then
     * handed to chatAdapter.
     */
    var messageList: ArrayList<HomeMessageBean>? = null
    /**
     * unreadCount, summary and lastTime feed only the service row in buildMessageList, so changing
     * them has no visible effect until that method runs again.
     */
    var unreadCount = 0
    var summary = ""
    var lastTime: Long = 0
    /**
     * Gate for buildMessageList. This class sets it to true only in onHiddenChanged and never sets
     * it to false.
     */
    var shouldRefresh = true
    /**
     * Defaults to "message" and is replaced by the non-empty "r" argument in onViewCreated, then
     * copied into chatAdapter.messageKey.
     */
    var source = "message"

    // Kept so that the same instances can be unregistered in onDestroy
    private val recentContactObserver = RecentContactObserver(this)
    private val msgStatusObserver = MessageObserver(this)

    /**
     * Does nothing at all when the throttle refuses the "ImRecommend" key. Otherwise it builds a
     * new Retrofit service on every call from ApiClient's shared client, Gson instance and base
     * URL.
     */
    fun loadRecommend() {
        val onStart = NewMessageCallback2(this, 0)
        val onSuccess = NewMessageCallback(this, 1)
        val onFail = NewMessageCallback3(this, 0)
        if (RequestThrottle.tryAcquire("ImRecommend")) {
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.client)
                .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            // The work runs on the IO scheduler and results come back on the main thread, so the
            // callbacks may touch views. Note that MultiModeObserver receives the callbacks in the
            // order success, start, fail, not in the order they are declared.
            apiService.getImRecommend()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DoFinallyAction(1))
                .subscribe(MultiModeObserver(onSuccess, onStart, onFail, 1))
        }
    }

    /**
     * Hides both views, whereas setLayoutsVisible always leaves exactly one of them showing.
     */
    fun hideNotifyViews() {
        binding.secondText.visibility = View.GONE
        binding.footerLayout.visibility = View.GONE
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshMessages() {
        // Hands the loading work to MsgBoxLoader, with one NewMessageCallback2 and one
        // NewMessageCallback3 bound to this fragment.
        MsgBoxLoader.load(NewMessageCallback2(this, 2), NewMessageCallback3(this, 1))
    }

    fun buildMessageList() {
        // When the gate is closed, the previous list and the adapter contents stay as they are.
        if (!shouldRefresh)return
        messageList = arrayListOf()
        // The system row is always first. Its key falls back to "" when chatAdapter is still null,
        // and the same string is used for both of its text fields.
        messageList!!.add(
            HomeMessageBean(
                chatAdapter?.systemMessageKey ?: "",
                getString(
                R.string.system_message
            ),
                getString(
                    R.string.system_message),
                "",
                0,
                0
            )
        )
        val token = MyApplication.getInstance().accId
        // The service row is added only when an account id exists, so the list holds one or two
        // rows.
        if (token.isNotEmpty()) {
            messageList?.add(
                HomeMessageBean(
                    chatAdapter?.serviceMessageKey ?: "",
                    getString(R.string.tarot_miaomi), summary, MyApplication.getInstance().accId,
                    unreadCount, lastTime
                )
            )
        }
        // Before onViewCreated creates the adapter, the list is built but not shown anywhere.
        if (chatAdapter != null) {
            chatAdapter!!.messages = messageList
            chatAdapter!!.notifyDataSetChanged()
        }
    }

    @SuppressLint("StringFormatInvalid", "NotifyDataSetChanged")
    fun loadMessages() {
        // Stage one: with no account id, request it from the server and stop. NIM login and the
        // contact query wait for a later call.
        if (TextUtils.isEmpty(MyApplication.getInstance().accId)) {
            val onResult = NewMessageCallback(this, 0)
            if (RequestThrottle.tryAcquire("ServiceAccId")) {
                val apiClient = ApiClient.instance
                val apiService = Retrofit.Builder()
                    .client(apiClient.client)
                    .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .baseUrl(ApiClient.BASE_URL)
                    .build()
                    .create(ApiService::class.java)
                // Subscribes on IO and delivers on the main thread, with NewMessageCallback(this,
                // 0) wrapped in ResponseCallback.
                apiService.getServiceAccidWithUnsend(0, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(CleanupAction(9))
                    .subscribe(ResponseCallback(4, onResult))
            }
            // Returns whether or not the throttle allowed the request.
            return
        }
        // Stage two: if NIM is not logged in, ask the application to log in again and stop without
        // querying contacts.
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().refreshLogin()
            return
        }
        val onContacts = RecentContactsCallback(this)
        // Stage three: the recent-contact query reports back through RecentContactsCallback
        // wrapped in RecentContactCallback.
        NIMClient.getService(MsgService::class.java)
            .queryRecentContacts()
            .setCallback(com.evlarix.Interlocution.activity.RecentContactCallback(onContacts, 1))
    }

    /**
     * Always shows exactly one of the two views. For example, true shows secondText and hides
     * footerLayout, and false does the reverse.
     */
    fun setLayoutsVisible(visible: Boolean) {
            binding.secondText.visibility =
                if (visible) View.VISIBLE else View.GONE
            binding.footerLayout.visibility =
                if (!visible) View.VISIBLE else View.GONE
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_new_message, container, false)
        // Tracks the id currently being looked up, so the exception below names the first view
        // that is missing.
        var missingId = R.id.home_message_chat_recycler
        // Binds the child views; stops at the first one that is missing
        run bind@{
            val firstList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind
            missingId = R.id.home_message_fragment_refresh
            val refreshLayout = ViewBindings.findChildViewById<SmartRefreshLayout>(view, missingId) ?: return@bind
            missingId = R.id.home_message_recycler
            val secondList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind
            missingId = R.id.iv_close
            val iconImage = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.list_recommend
            val thirdList = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@bind
            missingId = R.id.myClassicsHeader
            // Some views are looked up only to prove they exist and are not kept in the binding.
            ViewBindings.findChildViewById<ClassicsHeader>(view, missingId) ?: return@bind
            missingId = R.id.notify_layout
            val headerLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@bind
            missingId = R.id.recommend_layout
            val footerLayout = ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
            missingId = R.id.title_layout
            ViewBindings.findChildViewById<RelativeLayout>(view, missingId) ?: return@bind
            missingId = R.id.tv_change
            val firstText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.tvChat
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.tv_empty
            val secondText = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.tv_open_notify
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            // The inflated root must be a RelativeLayout, or the cast throws.
            binding = ListHeaderBinding(
                view as RelativeLayout, firstList, refreshLayout, secondList, iconImage,
                thirdList, headerLayout, footerLayout, firstText, secondText
            )
            RootViewFitter.fit(activity, binding.rootLayout)
            // This return leaves onCreateView itself from inside run, so the throw below is
            // reached only when a view is missing.
            return binding.rootLayout
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroy() {
        super.onDestroy()
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        // Passing false unregisters. It must use the same observer instances that were registered
        // in onViewCreated.
        service.observeRecentContact(recentContactObserver, false)
        service.observeMsgStatus(msgStatusObserver, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Reopens the gate so that buildMessageList rebuilds the rows when the fragment is
            // shown again.
            shouldRefresh = true
            refreshMessages()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null && !TextUtils.isEmpty(arguments!!.getString("r"))) {
            source = arguments!!.getString("r").toString()
        }
        // The header shows only if the permission check fails and the stored "showTime" is not
        // today. A missing value reads as 0, which does not fall on the same day as the current
        // time.
        if (!PermissionHelper2.isGranted(requireActivity()) &&
            !AppUtils.isSameDay(
                System.currentTimeMillis(),
                UserPrefs.getSharedPrefs("showTime").getLong("showTime", 0)
            )
        ) {
            // Only ever made visible here; otherwise the layout's own visibility stays in place.
            binding.headerLayout.visibility = View.VISIBLE
        }
        binding.headerLayout.setOnClickListener(HomeFragmentClickListener(this, 3))
        binding.iconImage.setOnClickListener(NewMessageClickListener(this, 0))
        // The two lists use the same adapter class, built with modes 0 and 1.
        chatAdapter = HomeMessageAdapter(requireActivity(), 0)
        binding.firstList.adapter = chatAdapter
        recommendAdapter = HomeMessageAdapter(requireActivity(), 1)
        // Set before any messages load, so the first rows already use the source value.
        chatAdapter?.messageKey = source
        binding.secondList.adapter = recommendAdapter
        recommendAdapter?.listener = RecentContactMenuListener(this)
        // The recommendation list uses a vertical linear layout and shows ExpertAdapter rows.
        binding.thirdList.layoutManager = LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        listAdapter = ExpertAdapter().apply {
            activity = requireActivity()
        }

        binding.thirdList.adapter = listAdapter
        // Runs the message-box load and then the staged contact load once when the view is
        // created.
        refreshMessages()
        loadMessages()
        // Listens for string events scoped to the view lifecycle, so these observers stop when the
        // view is destroyed.
        observeStringNonNull("nim_logined", viewLifecycleOwner, NewMessageCallback(this, 2))
        observeStringNonNull("refresh_chat_message_data", viewLifecycleOwner, NewMessageCallback3(this, 2))
        observeStringNonNull("refresh_system_message_data", viewLifecycleOwner, FragmentActionCallback(this, 3))
        binding.refreshLayout.setOnRefreshListener(RefreshListener(this, 0))
        binding.firstText.setOnClickListener(NewMessageClickListener(this, 1))
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        // Passing true registers the observers, and onDestroy must pass false with the same
        // instances.
        service.observeRecentContact(recentContactObserver, true)
        service.observeMsgStatus(msgStatusObserver, true)
    }

    // Orders recent contacts by tag, highest first
    class RecentContactComparator<T> :
        Comparator<RecentContact> {
        override fun compare(
            o1: RecentContact?,
            o2: RecentContact?
        ): Int {
            // The arguments are swapped, so the order is descending. For example, tags 5 and 1
            // sort as 5, then 1. Both contacts must be non-null, or !! throws.
            return compareValues(o2!!.tag, o1!!.tag)
        }
    }
}
