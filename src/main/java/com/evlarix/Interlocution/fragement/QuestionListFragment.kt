/*
 * Shows a scrolling feed of questions under a header with dice and tarot entries, an event-driven
 * banner and a notification-settings tip, and pages older questions from ApiClient through
 * pull-to-refresh and load-more. While resumed, a repeating timer polls for questions newer than
 * the newest known one and puts them in questionQueue. A second timer moves one queued question at
 * a time to the top of the list, but only while the list is scrolled near its top; otherwise a
 * tappable count of waiting questions is shown. onActivityCreated builds the list before the
 * header and first load, onResume starts both timers, and onPause cancels them. A login broadcast
 * rebuilds the adapter and header.
 */
package com.evlarix.Interlocution.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.aspsine.irecyclerview.IViewHolder
import com.evlarix.Interlocution.activity.DiceGameActivity
import com.evlarix.Interlocution.QuestionDetailActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.TarotDisabuseActivity
import com.evlarix.Interlocution.manager.EventBus
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.BannerResponse
import com.evlarix.Interlocution.api.QuestionListResponse
import com.evlarix.Interlocution.session.SessionManager
import com.evlarix.Interlocution.api.EventMessage
import com.evlarix.Interlocution.entity.QuestionEntity
import com.evlarix.Interlocution.homeComponents.HomeBannerComponent
import com.evlarix.Interlocution.utils.BannerHelper
import com.evlarix.Interlocution.utils.DisplayUtils
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.evlarix.Interlocution.view.MyAutoSwitchPager

import org.jetbrains.anko.dip
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class QuestionListFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener {

    private var questionAdapter: QuestionAdapter? = null
    /**
     * Polling timer. refreshTimerScheduled stays true until cancelNewQuestionCheck clears it, so
     * later schedule requests are ignored while a poll is already set up.
     */
    private var refreshTimer: Timer? = null
    private var refreshTimerScheduled = false
    /**
     * Timer that moves queued questions into the list; queueRunning stops startQueueFeed from
     * creating a second one while it is active.
     */
    private var queueTimer: Timer? = null
    private var queueRunning = false
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    private var uiHandler: Handler? = null
    /**
     * Running sum of onScrolled dy values. It is compared with a 220dp threshold to decide whether
     * queued questions may be inserted, and only the count badge's click resets it to 0.
     */
    private var scrollY: Int = 0

    private var headerView: View? = null
    private var bannerContainer: RelativeLayout? = null
    private var banner: MyAutoSwitchPager? = null
    private var indicator: LinearLayout? = null
    private var diceImage: ImageView? = null
    private var tarotImage: ImageView? = null
    private var tipLayout: RelativeLayout? = null
    private var tipCloseImage: ImageView? = null
    private var bannerHelper: BannerHelper? = null
    private var bannerListener: EventBus.EventListener? = null

    /**
     * The request type picks the paging cursor in loadQuestions and decides whether the result
     * replaces or extends the list.
     */
    private val TYPE_REFRESH = 1
    private val TYPE_LOAD_MORE = 2
    private val TYPE_OTHER = 3
    private val PAGE_SIZE = 10
    /**
     * Upper bound on list length, applied by trimItems once the queue has drained.
     */
    private val MAX_ITEMS = 20
    /**
     * Questions fetched by polling but not yet shown. Fresh batches go to the front and the feed
     * takes from the back, so index 0 is the item that ends up on top.
     */
    private val questionQueue = LinkedList<QuestionEntity>()
    /**
     * Polling period in ms, 60 s by default. A refresh response with interval 30 (seconds) makes
     * it 30000.
     */
    private var refreshIntervalMs = 60 * 1000

    /**
     * Inflates without a parent and binds the date and tarot views into properties that are not
     * declared in this class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater?.inflate(R.layout.fragment_question_list, null)
        v?.run {
            dateLayout = findViewById(R.id.dateLayout)
            tvDate = findViewById(R.id.tvDate)
            tvDay = findViewById(R.id.tvDay)
            tarotLayout = findViewById(R.id.tarotLayout)
            tvTarotDate = findViewById(R.id.tvTarotDate)
            tvTarotName = findViewById(R.id.tvTarotName)
            ivTarot = findViewById(R.id.ivTarot)
        }
        return v
    }

    /**
     * Order matters: initRecyclerView creates the adapter and header container that refreshHeader
     * and loadQuestions use with non-null assertions.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.free.coupon")
        filter.addAction("com.telvito.updatetarotgame")
        filter.addAction("com.telvito.login")
        activity!!.registerReceiver(receiver, filter)
        initRecyclerView()
        refreshHeader()
        loadQuestions(TYPE_REFRESH)
    }

    override fun onResume() {
        super.onResume()
        startQueueFeed()
        resumeNewQuestionCheck(0)
    }

    /**
     * Cancelling both timers stops background ticks while paused. stopQueueFeed also shows how
     * many questions are still waiting.
     */
    override fun onPause() {
        super.onPause()
        stopQueueFeed()
        cancelNewQuestionCheck()
    }

    private fun initRecyclerView() {
        view!!.findViewById<TextView>(R.id.tvTitle).text = "快问"
        view!!.findViewById<TextView>(R.id.tvDesc).text = "真人私密语音解答"
        uiHandler = Handler(Looper.getMainLooper())
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).layoutManager = layoutManager
        val itemAnimator = view!!.findViewById<IRecyclerView>(R.id.listQuestion).itemAnimator
        (itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        val refreshHeaderView = FavouriteRefreshHeaderView(context)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 80f))
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setRefreshHeaderView(refreshHeaderView)
        // onLoadMore and both loadQuestions callbacks rely on this footer to track the loading
        // state.
        loadMoreFooter = view!!.findViewById<IRecyclerView>(R.id.listQuestion).getLoadMoreFooterView() as FavouriteLoadFooterView
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setOnRefreshListener(this)
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setOnLoadMoreListener(this)
        questionAdapter = QuestionAdapter()
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setIAdapter(questionAdapter)
        // A jump to the top is not added to scrollY by the scroll listener, so the sum is reset by
        // hand. Otherwise the feed would stay blocked as if the list were still scrolled down.
        view!!.findViewById<TextView>(R.id.tvCount).setOnClickListener {
            scrollY = 0
            view!!.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
            view!!.findViewById<IRecyclerView>(R.id.listQuestion).scrollToPosition(0)
        }
        view!!.findViewById<IRecyclerView>(R.id.listQuestion).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            // For example, at density 3 the threshold is 660 px. After scrolling down 700 px, the
            // feed stops and the badge appears. Scrolling back up by 50 px or more lets it resume.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY += dy
                if (scrollY <= DisplayUtils.dpToPx(context, 220f)) {
                    startQueueFeed()
                } else {
                    stopQueueFeed()
                }
            }
        })
    }

    private fun refreshHeader() {
        initHeader()
        loadDate()
    }

    /**
     * The header is inflated only once and kept. Later calls rebind the banner listener and the
     * tip, and reattach the header only when the list's header container is empty, as it is after
     * the login broadcast clears it.
     */
    private fun initHeader() {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.header_interlocution_normal, null)
            diceImage = headerView?.findViewById(R.id.diceImg)
            tarotImage = headerView?.findViewById(R.id.tarotImg)
            bannerContainer = headerView?.findViewById(R.id.bannerLayout)
            banner = headerView?.findViewById(R.id.banner)
            indicator = headerView?.findViewById(R.id.indicator)
            tipLayout = headerView?.findViewById(R.id.tipLayout)
            tipCloseImage = headerView?.findViewById(R.id.tipClose)
            diceImage?.let {
                it.setOnClickListener {
                    DisplayUtils.onEvent(context, "ask_shaizi_enter", "normal")
                    openDiceGame()
                }
            }
            tarotImage?.let {
                it.setOnClickListener {
                    DisplayUtils.onEvent(context, "ask_taro_enter", "normal")
                    openTarotGame()
                }
            }
        }
        loadBanners()
        // The tip stays hidden once the current user id matches the id stored when the close icon
        // was tapped. Enabling notifications also hides it.
        val sessionManager = SessionManager.getInstance()
        // Show the settings tip unless enabled or already dismissed for this user
        if (!DisplayUtils.isNotificationEnabled(context) && !sessionManager.getUserId().equals(PrefUtils.getClosedTipUserId())) {
            tipLayout?.visibility = View.VISIBLE
            tipLayout?.setOnClickListener {
                tipLayout?.visibility = View.GONE
                openAppSettings()
            }

            tipCloseImage?.setOnClickListener {
                tipLayout?.visibility = View.GONE
                PrefUtils.setClosedTipUserId(sessionManager.getUserId())
            }
        } else {
            tipLayout?.visibility = View.GONE
        }
        // A view can have only one parent, so the kept header is detached from any earlier
        // container before it is added again.
        val layout = view!!.findViewById<IRecyclerView>(R.id.listQuestion).headerContainer
        if (layout.childCount == 0) {
            if (headerView!!.parent != null) {
                val parentLayout = headerView!!.parent as LinearLayout
                parentLayout.removeAllViews()
            }
            view!!.findViewById<IRecyclerView>(R.id.listQuestion).headerContainer.removeAllViews()
            view!!.findViewById<IRecyclerView>(R.id.listQuestion).addHeaderView(headerView)
        }
    }

    /**
     * On SDK 9 and later this opens the app-details settings page for this package. On older
     * versions it opens the legacy InstalledAppDetails screen with the package name as an extra.
     */
    private fun openAppSettings() {
        val localIntent = Intent()
        localIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            localIntent.data = Uri.fromParts("package", activity!!.packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.action = Intent.ACTION_VIEW
            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            localIntent.putExtra("com.android.settings.ApplicationPkgName", activity!!.packageName)
        }
        startActivity(localIntent)
    }

    /**
     * No request is made here. Banners are fetched only when EventBus delivers an event, using
     * that event's key and value with the "ask" position. Each call replaces the listener stored
     * in bannerListener.
     */
    private fun loadBanners() {
        bannerListener = object : EventBus.EventListener {
            override fun onEvent(event: EventMessage?) {
                if (activity == null || activity!!.isFinishing || event == null)
                    return
                ApiClient.getBanners(event.key, event.value, "ask", object : ApiCallback<BannerResponse> {
                    override fun onException(e: ApiException?) {
                    }

                    override fun onComplete(ver: Int, t: BannerResponse?) {
                        if (activity == null || activity!!.isFinishing || t == null)
                            return
                        showBanner(t)
                    }

                    override fun onPreExecute() {
                    }
                })
            }

            override fun onError(e: ApiException?) {

            }
        }
        EventBus.getInstance().register(bannerListener)
    }

    /**
     * The banner is laid out at screen width minus 40dp, times the response's heightRatio. For
     * example, 1080 px at density 3 gives 960 px, and a ratio of 0.4 gives a height of 384.
     */
    private fun showBanner(t: BannerResponse?) {
        // Elvis binds tighter than <=, so the container is hidden both for a null banner list and
        // for an empty one.
        if (t == null || t?.banners?.size ?: 0 <= 0) {
            bannerContainer!!.visibility = View.GONE
            return
        }
        bannerContainer!!.visibility = View.VISIBLE
        val bannerComponent = HomeBannerComponent().BannerComponent()
        val w = getScreenWidth() - banner!!.context.dip(40)
        bannerComponent.setHeight((w * t.heightRatio).toDouble())
        bannerComponent.setItems(t.banners)
        bannerHelper = BannerHelper(activity, false)
        bannerHelper!!.show(0, bannerContainer, banner, indicator, bannerComponent)

    }

    private fun openDiceGame() {
        startActivity(Intent(activity, DiceGameActivity::class.java))
    }

    private fun openTarotGame() {
        startActivity(Intent(activity, TarotDisabuseActivity::class.java))
    }

    /**
     * A refresh sends an empty cursor and discards queued questions, since the new first page
     * already includes them. Load-more sends the postId of the last listed item. Any other type,
     * or a missing adapter, also sends an empty cursor.
     */
    private fun loadQuestions(type: Int) {
        var lastId = ""
        val adapter = questionAdapter
        if (adapter != null) {
            if (type == TYPE_REFRESH) {
                lastId = ""
                questionQueue.clear()
            } else if (type == TYPE_LOAD_MORE) {
                lastId = adapter.getLastPostId()
            }
        }
        ApiClient.getQuestionList(PAGE_SIZE, lastId, object : ApiCallback<QuestionListResponse> {
            override fun onException(e: ApiException?) {
                // The pull-to-refresh spinner and a loading footer are reset here.
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
                if (type == TYPE_LOAD_MORE) {
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                }
            }

            // Responses that arrive after the activity is gone, or with no body, are dropped and
            // leave the refresh spinner as it is.
            override fun onComplete(ver: Int, t: QuestionListResponse?) {
                if (activity == null || activity!!.isFinishing || t == null)
                    return
                view!!.findViewById<IRecyclerView>(R.id.listQuestion).setRefreshing(false)
                val b = t.items
                if (type == TYPE_REFRESH) {
                    questionAdapter!!.setItems(b)
                    if (t.interval > 0) {
                        refreshIntervalMs = t.interval * 1000
                    }
                    // The first poll comes 1 s after a refresh, and only while resumed. Because
                    // scheduling is skipped while a poll is already set up, a new interval takes
                    // effect only after a cancel.
                    if (isResumed) scheduleNewQuestionCheck(1000)
                } else if (type == TYPE_LOAD_MORE) {
                    loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                    questionAdapter!!.appendItems(b)
                }
            }

            override fun onPreExecute() {
            }
        })
    }

    /**
     * The cursor is the front of the queue, or the top list item when the queue is empty. If
     * neither exists, as before the first page loads, no request is sent.
     */
    private fun loadNewQuestions() {
        val postId = questionAdapter?.getFirstPostId()
        if (TextUtils.isEmpty(postId)) {
            return
        }
        ApiClient.getNewQuestions(PAGE_SIZE, postId, object : ApiCallback<QuestionListResponse> {
            override fun onException(e: ApiException?) {
                // A failed poll stops polling until the next onResume schedules it again.
                cancelNewQuestionCheck()
            }

            override fun onComplete(ver: Int, t: QuestionListResponse?) {
                if (activity == null || activity!!.isFinishing || t == null)
                    return
                // The new batch goes ahead of older queued items, so getFirstPostId then uses its
                // first element as the next cursor.
                questionQueue.addAll(0, t.items)
                startQueueFeed()
            }

            override fun onPreExecute() {
            }
        })
    }

    /**
     * Timer runs on its own thread, so each tick posts the request to the main looper. The period
     * is read once here, when the timer is scheduled.
     */
    private fun scheduleNewQuestionCheck(delay: Int) {
        if (refreshTimerScheduled)
            return
        refreshTimer?.cancel()
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                postOnUiThread(Runnable { loadNewQuestions() })

            }
        }, delay.toLong(), refreshIntervalMs.toLong())
        refreshTimerScheduled = true
    }

    private fun cancelNewQuestionCheck() {
        refreshTimer?.cancel()
        refreshTimerScheduled = false
    }

    /**
     * The feed runs only when something is queued and the list is within 220dp of its top;
     * otherwise it falls back to stopQueueFeed to show the badge. Each tick moves one question:
     * with three queued, inserts happen at 1.0 s, 2.5 s and 4.0 s, and at 5.5 s the empty queue
     * stops the timer.
     */
    private fun startQueueFeed() {
        if (questionQueue.size > 0) {
            if (scrollY <= DisplayUtils.dpToPx(activity, 220f)) {
                if (queueRunning) return
                view!!.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
                queueTimer?.cancel()
                queueTimer = Timer()

                queueTimer!!.schedule(object : TimerTask() {

                    override fun run() {
                        postOnUiThread(Runnable {
                            if (questionQueue.size > 0) {
                                // Taking from the back and inserting at 0 keeps the queue's order:
                                // the item at queue index 0 is inserted last and ends on top.
                                val last = questionQueue.removeLast()
                                questionAdapter!!.insertItem(0, last)
                            } else {
                                queueTimer!!.cancel()
                                // Insertions during the feed can push the list past MAX_ITEMS. It
                                // is cut back only once the queue is empty.
                                questionAdapter!!.trimItems()
                                queueRunning = false
                            }
                        })
                    }
                }, 1000, 1500)
                queueRunning = true
            } else {
                stopQueueFeed()
            }
        }
    }

    /**
     * The delay is the interval minus 1500 ms per step of after, clamped at 0. With the default
     * interval, after = 10 gives 45000 and after = 50 gives 0. onResume passes 0, so the first
     * poll waits one full interval.
     */
    private fun resumeNewQuestionCheck(after: Int) {
        var time = refreshIntervalMs - after * 1500
        if (time < 0) {
            time = 0
        }
        scheduleNewQuestionCheck(time)
    }

    /**
     * Cancelling does not clear the queue. Its size is shown on the badge, and tapping the badge
     * scrolls to the top.
     */
    private fun stopQueueFeed() {
        queueTimer?.cancel()
        queueRunning = false
        if (questionQueue.size > 0) {
            view!!.findViewById<TextView>(R.id.tvCount).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tvCount).text = "有" + questionQueue.size + "条新提问"
        } else
            view!!.findViewById<TextView>(R.id.tvCount).visibility = View.GONE
    }

    /** The daily-tarot row (the older tabs' base shows it). */
    private fun loadTarot() = updateTarotView()

    /**
     * Does nothing before initRecyclerView creates the handler. All timer work reaches the list
     * and the queue through this post, so it runs on the main thread.
     */
    private fun postOnUiThread(runnable: Runnable) {
        uiHandler?.post(runnable)
    }

    /**
     * The header is rebuilt as well, so the banner listener and the notification tip are refreshed
     * along with the list.
     */
    override fun onRefresh() {
        refreshHeader()
        loadQuestions(TYPE_REFRESH)
    }

    /**
     * The footer is set to LOADING before the request. Both loadQuestions callbacks set it back to
     * GONE for load-more.
     */
    override fun onLoadMore() {
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            loadQuestions(TYPE_LOAD_MORE)
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so that error is caught and
     * ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        queueTimer?.cancel()
        refreshTimer?.cancel()
        try {
            activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        EventBus.getInstance().unregister(bannerListener)
        super.onDestroyView()
    }

    /**
     * Inner class, so it can read the fragment's queue, view and context.
     */
    inner class QuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: ArrayList<QuestionEntity> = arrayListOf()
        /**
         * Returns the newest known postId, looking at the queue first because queued items are
         * newer than the listed ones. Returns "" when both are empty.
         */
        fun getFirstPostId(): String {
            var id = ""
            if (questionQueue.size > 0) {
                id = questionQueue[0].postId
            } else if (itemCount > 0) {
                id = items[0].postId
            }
            return id
        }

        /**
         * Returns "" for an empty list, which loadQuestions sends as the first-page cursor.
         */
        fun getLastPostId(): String {
            var id = ""

            if (itemCount > 0) {
                id = items[items.size - 1].postId
            }
            return id
        }

        /**
         * Keeps the given list itself, so later inserts and appends change that same list.
         */
        fun setItems(list: ArrayList<QuestionEntity>) {
            items = list
            notifyDataSetChanged()
        }

        /**
         * Scrolling to the insert position keeps the newly added top item in view. Any failure is
         * swallowed, so the queued item is dropped.
         */
        fun insertItem(index: Int, item: QuestionEntity) {
            try {
                items.add(index, item)
                notifyItemInserted(index)
                view!!.findViewById<IRecyclerView>(R.id.listQuestion).scrollToPosition(index)
            } catch (e: Exception) {

            }
        }

        fun appendItems(list: ArrayList<QuestionEntity>) {
            this.items.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Removes from the end until MAX_ITEMS remain. With 23 items, it removes indices 22, 21
         * and 20, leaving 20.
         */
        fun trimItems() {
            if (this.items.size > MAX_ITEMS && this.items.size >= MAX_ITEMS + 1) {
                for (i in this.items.size downTo MAX_ITEMS + 1) {
                    this.items.removeAt(i - 1)
                }
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return inflateViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItem(holder as QuestionViewHolder, position)
        }

        /**
         * Inflates with no parent, so the item layout is not given parent layout params here.
         */
        fun inflateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            val view = View.inflate(context, R.layout.item_question_list, null)
            return QuestionViewHolder(view)
        }

        /**
         * Shows the price as price divided by 100, and the answer count followed by a fixed
         * suffix.
         */
        fun bindItem(holder: QuestionViewHolder, position: Int) {
            holder.titleView.visibility = View.VISIBLE
            val item = items[position]
            holder.dateView.text = item.date.toString()
            holder.titleView.text = item.title.toString()
            holder.questionView.text = item.question.toString()
            holder.answerCountView.text = "${item.answerCount}解答"
            holder.priceView.text = (item.price / 100).toString()

            com.bumptech.glide.Glide.with(context!!).load(item.icon).centerCrop().into(holder.iconView)

            val radius = holder.dateView.context.dip(10).toFloat()
            val parseColor = { color: String -> Color.parseColor(color) }
            // Answered questions get a gradient badge, unanswered ones a translucent one
            val bg = if (item.answerCount > 0) {
                com.noober.background.drawable.DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setGradientAngle(0)
                        .setGradientColor(parseColor("#9262F2"), parseColor("#5933E0")).build()
            } else {
                com.noober.background.drawable.DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setSolidColor(parseColor("#34000000")).build()
            }
            holder.answerCountView.background = bg
            holder.itemView.setOnClickListener {
                val postId = item.postId

                openQuestionDetail(postId)
            }
        }

        /**
         * Passes the postId as the "postId" extra and plays a slide-in-from-right animation for
         * the new screen.
         */
        private fun openQuestionDetail(postId: String) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context!!, QuestionDetailActivity::class.java, arrayOf("postId" to postId))
            activity!!.overridePendingTransition(R.anim.anim_right_in, 0)
        }
    }

    /**
     * Looks up each row view once, when the holder is created, so binding does not search the
     * layout again.
     */
    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {
        val iconView = itemView.findViewById<ImageView>(R.id.icon)
        val dateView = itemView.findViewById<TextView>(R.id.tvDate)
        val questionView = itemView.findViewById<TextView>(R.id.tvQuestion)
        val answerCountView = itemView.findViewById<TextView>(R.id.tvAnswerCnt)
        val priceView = itemView.findViewById<TextView>(R.id.tvPrice)
        val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
    }

    /**
     * On login, the header container is cleared and a fresh adapter replaces the old one, so
     * initHeader reattaches the header and the list reloads for the new user. The coupon action
     * only re-registers the banner listener, and the tarot action only refreshes the tarot row.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.telvito.login" && isPageCreated()) {
                view!!.findViewById<IRecyclerView>(R.id.listQuestion).headerContainer.removeAllViews()
                questionAdapter = QuestionAdapter()
                view!!.findViewById<IRecyclerView>(R.id.listQuestion).setIAdapter(questionAdapter)
                refreshHeader()
                loadQuestions(TYPE_REFRESH)
                loadTarot()
            } else if (intent.action == "com.free.coupon") {
                loadBanners()
            } else if (intent.action == "com.telvito.updatetarotgame") {
                loadTarot()
            }
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() = QuestionListFragment()
    }
}
