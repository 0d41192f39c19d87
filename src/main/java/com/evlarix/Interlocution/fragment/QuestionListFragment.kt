/*
 * Android fragment that shows a live feed of other users' questions, with a header of ask tools, a
 * sign-in banner, and notification and guide tips. When the view state is restored it registers a
 * broadcast receiver, builds the list and header, and loads the tools, the ask config and the
 * first page. After the first page lands, a poll timer fetches newer questions into questionQueue.
 * A second timer then moves them one at a time to the top of the list, but only while the list is
 * scrolled near its top. onResume and onPause start and stop both timers. Tool choices, sign
 * reminders and guide flags live in PrefStore and UserPrefs, which this file reads and writes
 * alongside the network results.
 */
package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import androidx.lifecycle.lifecycleScope
import com.evlarix.Interlocution.utils.UserPrefs
import kotlinx.coroutines.launch
import permission.PermissionHelper2
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.UserQuestionActivity
import com.evlarix.Interlocution.activity.RemindSettingActivity
import com.evlarix.Interlocution.adapter.AskToolsAdapter
import com.evlarix.Interlocution.api.ForumInterlocutionResp
import com.evlarix.Interlocution.api.parser.ForumInterlocutionParser
import com.evlarix.Interlocution.entity.AskToolsEntity
import com.evlarix.Interlocution.entity.AskToolsEntity.AskEntity
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.RetrofitClient
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.session.UserManager
import com.evlarix.Interlocution.utils.ActivityTracker
import com.evlarix.Interlocution.utils.AnswerRepository
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.evlarix.Interlocution.utils.LoginManager
import com.evlarix.Interlocution.utils.AppPrefs as PrefStore
import com.evlarix.Interlocution.utils.StatusBarUtils
import com.evlarix.Interlocution.utils.ToolSelectDialog
import com.evlarix.Interlocution.view.FavouriteLoadFooterView
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_question_list.*
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as its own refresh and load-more listener for the listQuestion list; onRefresh reloads page
 * one and onLoadMore fetches the next page.
 */
class QuestionListFragment : BaseHomeFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Together with tapTimes and tapWindowMs, this means six title taps inside one second switch
     * the environment.
     */
    private val tapHistorySize = 6
    private val tapWindowMs = 1000L
    /**
     * Holds the uptime of the last six title taps, oldest first; zero means no tap recorded in
     * that slot yet.
     */
    private var tapTimes = LongArray(tapHistorySize)
    /**
     * Set for two seconds after a switch so that further fast taps cannot switch back at once.
     */
    private var isSwitchingEnv = false
    /**
     * Suggest time read by insertFeedbackEntry before it overwrites the stored one with now.
     * onRefresh writes it back first, so the three-day check sees the same earlier time and a
     * feedback row shown on this load is added again on pull-to-refresh. Stays 0 until
     * insertFeedbackEntry runs with isFacebookStatus true.
     */
    private var lastSignTime = 0L
    /**
     * Sent as "r" in the ask link built in initViews and exposed as tabName.
     */
    private var source = "qeustion_list"
    // Launches the ask-inform link of the tips row (LiveClickListener type 3); its result is not read.
    val mStartForResult = registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { }
    /**
     * When six taps fall inside the window, this logs out, flips the PrefStore test flag with a
     * toast naming the new environment, clears ActivityTracker and calls
     * RetrofitClient.setEnvironment.
     */
    private fun countTaps() {
        /**数组向前移位，最后一位写入当前系统时间毫秒数 */
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.size - 1)
        tapTimes[tapTimes.size - 1] = SystemClock.uptimeMillis()

        /**第一项时间在1000毫秒以内，即连续快速点击 */
        if (tapTimes[0] >= SystemClock.uptimeMillis() - tapWindowMs && !isSwitchingEnv) {
            isSwitchingEnv = true
            LoginManager.logout2(requireActivity())
            // The flag is flipped before RetrofitClient.setEnvironment is called, so it already
            // holds the new value when that no-argument call runs.
            if (PrefStore.isTest()) {
                PrefStore.setTest(false)
                showToast("已切换正式环境")
            } else {
                PrefStore.setTest(true)
                showToast("已切换测试环境")
            }
            ActivityTracker.getInstance().clear()
            RetrofitClient.setEnvironment()
            // Clearing the history makes the next switch need six fresh taps, instead of one more
            // tap on top of the old ones.
            tapTimes = LongArray(tapHistorySize)
            // Releases the isSwitchingEnv lock 2000 ms later on the main thread.
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    isSwitchingEnv = false
                }, 2000
            )
        }
    }

    /**
     * Fetches the sign info and fills the header's ask area. All targets are header fields that
     * stay null until initHeaderViews runs, so the ?. calls skip any view that does not exist yet.
     */
    private fun loadSignStatus() {
        ServiceCreator().service.getSignInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                }

                // An API error hides both the ask center and the ask entry, so the header drops
                // that area rather than showing stale content.
                override fun onApiError(e: ApiException) {
                    centerAskLayout?.setVisibility(View.GONE)
                    askEntryLayout?.setVisibility(View.GONE)
                }

                override fun onSuccess(response: JsonObject) {
                    centerAskLayout?.setVisibility(View.VISIBLE)
                    askEntryLayout?.setVisibility(View.VISIBLE)
                    // Status 0 shows the ask content and tips row and makes the entry open the
                    // returned uri. Any other status shows only the tips text in sign_tip.
                    if (response["status"].asInt == 0) {
                        signInfoLayout?.setVisibility(View.VISIBLE)
                        signTipText?.setVisibility(View.GONE)
                        askContentText?.setText(response["ask_content"].asString)
                        tipsText?.setText(response["tips"].asString)
                        askEntryLayout?.setOnClickListener {
                            DeepLinkUtils.openUri(
                                activity,
                                response["uri"].asString
                            )
                        }
                    } else {
                        signTipText?.setText(response["tips"].asString)
                        signInfoLayout?.setVisibility(View.GONE)
                        signTipText?.setVisibility(View.VISIBLE)
                    }
                }
            })
    }

    /**
     * Reads the "ww_ask_inform" config; the floating ask button ivAsk is shown only when
     * to_new_quick is 1. On an API error the button keeps whatever visibility it had.
     */
    private fun loadAskInform() {
        ServiceCreator().service.getConfig("ww_ask_inform")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                }

                override fun onApiError(e: ApiException) {
                }

                override fun onSuccess(response: JsonObject) {
                    ivAsk?.visibility =
                        if (response["to_new_quick"].asInt == 1) View.VISIBLE else View.GONE
                }

            })
    }

    /**
     * Asks ToolSelectDialog for a tool type, then fetches that type's tool list. With no saved
     * tool list the first four server tools are shown; otherwise the saved list is filtered
     * against the server list by filterAskTools. A null items list or an API error hides the tools
     * grid.
     */
    private fun loadAskTools() {
        ToolSelectDialog.getInstance().requestType { type ->
            ServiceCreator().service.getToolsList(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<AskToolsEntity>() {
                    override fun showLoading() {
                    }

                    override fun onApiError(e: ApiException) {
                        toolsRecycler?.visibility = View.GONE
                    }

                    override fun onSuccess(response: AskToolsEntity) {
                        response.items?.let {
                            toolsRecycler?.visibility = View.VISIBLE
                            // Counts the tools flagged is_new == 1 and stores that count with
                            // PrefStore.setToolsNum.
                            var num = 0
                            for(askEntity in  it){
                                if(askEntity.is_new==1){
                                    num++
                                }
                            }
                            PrefStore.setToolsNum(num)
                            if (PrefStore.getAskToolsList().isEmpty()) {
                                // Example: seven tools from the server and nothing saved means the
                                // grid shows the first four; subList is a view over the response
                                // list, not a copy.
                                if (it.size > 4) {
                                    var asks = it.subList(0, 4)
                                    toolsAdapter?.setAskList(asks)
                                } else {
                                    toolsAdapter?.setAskList(it)
                                }
                            } else {
                                filterAskTools(it)
                            }
                        } ?: run {
                            toolsRecycler?.visibility = View.GONE
                        }
                    }

                })
        }
    }


    /**
     * Views of one question row. The !! makes a layout missing any of these ids fail as soon as
     * the holder is built.
     */
    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {
        val replyText = itemView.findViewById<TextView>(R.id.tvReply)!!
        val contentText = itemView.findViewById<TextView>(R.id.tvContent)!!
        val timeText = itemView.findViewById<TextView>(R.id.tvTime)!!

    }

    /**
     * Row offering feedback; image_cancel is its close button.
     */
    class FeedbackViewHolder(itemView: View) : IViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image_cancel)
    }


    /**
     * Inner class, so it reads the fragment's questionQueue, view-type constants and activity.
     * Rows are question rows or one feedback row, told apart by circle_id.
     */
    inner class QuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items = arrayListOf<ForumInterlocutionEntity>()

        @SuppressLint("NotifyDataSetChanged")
        fun replaceItems(list: ArrayList<ForumInterlocutionEntity>) {
            items = list;
            notifyDataSetChanged()
        }

        /**
         * Adds value at index unless an equal entity (by equals) is already present. An index past
         * the end throws inside addAll; the throw is caught, so nothing is inserted or notified.
         */
        fun insertItem(index: Int, value: ForumInterlocutionEntity) {
            val temp = arrayListOf<ForumInterlocutionEntity>()

            if (!items.contains(value)) {
                temp.add(value)
            }
            if (temp.size > 0) {
                try {
                    items.addAll(index, temp)
                    notifyItemInserted(index)
                } catch (e: java.lang.Exception) {

                }
            }
        }

        /**
         * Full rebind after appending a page from load-more.
         */
        @SuppressLint("NotifyDataSetChanged")
        fun appendItems(list: ArrayList<ForumInterlocutionEntity>) {
            items.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * 将集合裁剪20个
         * 索引从0-19,大于等于: 21
         * */
        @SuppressLint("NotifyDataSetChanged")
        fun trimToLimit() {
            if (items.size > 20) {
                for (size in items.size downTo 21) {
                    items.removeAt(size - 1);
                }
                notifyDataSetChanged()
            }

        }

        /**
         * Cursor for the poll, which asks for questions newer than this id. loadNewQuestions puts
         * each fetched batch at the front of the queue, so questionQueue[0] comes from the latest
         * batch and takes precedence over the list's first row. An empty queue and empty list give
         * "", and a null postId gives null; loadNewQuestions skips the request in both cases.
         */
        fun getFirstPostId(): String? {
            return when {
                questionQueue.size > 0 -> questionQueue[0].postId
                itemCount > 0 -> items[0].postId
                else -> ""
            }
        }

        /**
         * Cursor for load-more: the id of the last row. Returns "" when the list is empty or that
         * id is null.
         */
        fun getLastPostId(): String {
            return if (itemCount > 0) {
                items[items.size - 1].postId ?: ""
            } else {
                ""
            }
        }

        /**
         * Question rows never open; a tap logs the "askDetail_third" event and shows a toast
         * saying the user cannot peek at others' questions.
         */
        private fun showPeekToast(){
            DeepLinkUtils.logUmengEvent(context,"askDetail_third")
            Toast.makeText(context,"不可以偷看别人的问题哦～",Toast.LENGTH_SHORT).show()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Only the entity added by insertFeedbackEntry has circle_id "feedback", so it is the only
         * row using the feedback layout.
         */
        override fun getItemViewType(position: Int): Int {
            return if ("feedback" == items[position].circle_id) feedbackViewType else normalViewType
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is FeedbackViewHolder) {
                // Removes the feedback row by looking up its current index at tap time.
                holder.image.setOnClickListener {
                    removeFeedbackItem()
                }

                holder.itemView.setOnClickListener {
                    removeFeedbackItem()
                    DeepLinkUtils.openUri(
                        activity,
                        activity?.resources?.getString(R.string.app_scheme) + "://feedback"
                    )
                }
            } else {
                holder as QuestionViewHolder
                holder.timeText.visibility = View.VISIBLE
                val entity = items[position]
                holder.timeText.text = entity.creatTime
                holder.contentText.text = entity.content
                holder.replyText.text = "${entity.replyTimes}" + "解答"
                holder.itemView.setOnClickListener {
                    showPeekToast()
                }
            }
        }

        /**
         * Both layouts are inflated with a null parent, so the layout params of each XML root are
         * not applied.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (feedbackViewType == viewType) {
                val feedbackView = View.inflate(parent.context, R.layout.item_home_feedback, null)
                FeedbackViewHolder(feedbackView)
            } else {
                val view = View.inflate(parent.context, R.layout.item_home_question_list, null)
                QuestionViewHolder(view)
            }
        }

        /**
         * Returns -1 once the row is gone, so a second tap on a stale holder changes nothing.
         */
        private fun removeFeedbackItem() {
            val index = items.indexOfFirst { "feedback" == it.circle_id }
            if (index >= 0) {
                removeItem(index)
            }
        }

        /**
         * Also clears PrefStore's show-suggest flag, so insertFeedbackEntry will not add the
         * feedback row again.
         */
        private fun removeItem(position: Int) {
            items.removeAt(position)
            notifyItemRemoved(position)
            PrefStore.setShowSuggest(false)
        }

    }

    /**
     * Shows a tool list returned as JSON by the tool picker, capped at nine. Example: 12 entries
     * leave the first nine in the grid.
     */
    private fun applyAskToolsJson(askToolsList: String) {
        val listType = object : TypeToken<ArrayList<AskEntity>>() {}.type
        val list = Gson().fromJson<ArrayList<AskEntity>>(askToolsList, listType)
        if (list.size > 9) {
            val askEntities = list.subList(0, 9)
            toolsAdapter?.setAskList(askEntities)
        } else {
            toolsAdapter?.setAskList(list)
        }

    }

    /**
     * Brings the saved tool choices back in line with the server list in two passes. First, saved
     * ids (joined by ";") whose tool the server no longer offers are dropped, and the result is
     * stored again. Second, the saved tool JSON is filtered to tools still offered, and that list
     * is shown with no 4 or 9 cap.
     */
    private fun filterAskTools(list: ArrayList<AskEntity>) {
        if (PrefStore.getAskIds().length > 0) {
            val ids = PrefStore.getAskIds()
            val selectAskIds = ids.split(";")
            val webIds = ArrayList<String>()
            // The loop walks webIds while removing from the separate copy appIds, so the list
            // being iterated is never changed during the loop.
            webIds.addAll(selectAskIds)
            val appIds = ArrayList<String>()
            appIds.addAll(selectAskIds)

            // 过滤出已存在的
            webIds.forEach { id ->
                var exist = false
                list.forEach { entity ->
                    run {
                        if (id == entity.id) {
                            exist = true
                        }
                    }
                }
                if (!exist) {
                    appIds.remove(id)
                }
            }

            // Example: saved "a;b;c" with the server offering a and c rebuilds "a;c"; if no id
            // survives, "" is stored.
            var filterIds = "";
            for (j in appIds.indices) {
                filterIds += if (j == appIds.size - 1) {
                    appIds[j]
                } else {
                    appIds[j] + ";"
                }
            }
            PrefStore.updateAskIds(filterIds, true)
        }

        val listType = object : TypeToken<ArrayList<AskEntity>>() {}.type
        // loadAskTools calls this only when the saved tool list is non-empty.
        val oldList = Gson().fromJson<ArrayList<AskEntity>>(PrefStore.getAskToolsList(), listType)
        val filterList = ArrayList<AskEntity>()
        filterList.addAll(oldList)

        // 过滤数据
        oldList.forEach { entity ->
            run {
                var exist = false;
                list.forEach { b ->
                    run {
                        if (entity.id == b.id) {
                            exist = true
                        }
                    }
                }
                if (!exist) {
                    filterList.remove(entity)
                }
            }

        }
        toolsAdapter?.setAskList(filterList)
    }

    /**
     * Header views, null until initHeaderViews first inflates the header and then kept for the
     * fragment's life.
     */
    private var headerView: View? = null
    private var firstJoinLayout: RelativeLayout? = null
    private var signButton2: ImageView? = null
    private var signHintText: TextView? = null
    private var centerAskLayout: RelativeLayout? = null
    private var toolsRecycler: RecyclerView? = null
    private var toolsAdapter: AskToolsAdapter? = null
    private var askEntryLayout: RelativeLayout? = null
    private var signInfoLayout: RelativeLayout? = null
    private var signTipText: TextView? = null
    private var tipsText: TextView? = null
    private var askContentText: TextView? = null
    /**
     * Inflates the header once and reuses it each time the fragment's view is rebuilt. On every
     * call it rebinds the handler views, redraws the sign banner, and attaches the header if the
     * list has none. It also builds a fresh five-column grid and tools adapter. The ask center
     * opens UserQuestionActivity with isShowMaster set from AnswerRepository's answer check.
     */
    private fun initHeaderViews() {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.layout_ask_tool, null)
            firstJoinLayout = headerView?.findViewById(R.id.lay_first_join)
            signButton2 = headerView?.findViewById(R.id.iv_sign)
            signHintText = headerView?.findViewById(R.id.text_sign)
            centerAskLayout = headerView?.findViewById(R.id.lay_center_ask)
            toolsRecycler = headerView?.findViewById(R.id.recycler_tools)
            askEntryLayout = headerView?.findViewById(R.id.ask_entry)
            signInfoLayout = headerView?.findViewById(R.id.sign_info)
            signTipText = headerView?.findViewById(R.id.sign_tip)
            tipsText = headerView?.findViewById(R.id.tips)
            askContentText = headerView?.findViewById(R.id.ask_content)
            centerAskLayout?.setOnClickListener {
                AnswerRepository.getInstance().checkHasAnswers { isMaster ->
                    val i = Intent()
                    activity?.apply {
                        i.setClass(this, UserQuestionActivity::class.java)
                    }
                    i.putExtra("isShowMaster", isMaster)
                    activity?.startActivity(i)
                }
            }
        }
        bindHandlerViews()
        refreshSignBanner()
        // A reused header may still sit in the container of an earlier list; a view that already
        // has a parent cannot be added again, so it is detached from that container first.
        if (listQuestion?.headerContainer!!.childCount == 0) {
            if (headerView!!.parent != null) {
                (headerView!!.parent as LinearLayout).removeAllViews()
            }
            listQuestion?.headerContainer!!.removeAllViews()
            listQuestion?.addHeaderView(headerView)
        }

        val g = GridLayoutManager(activity, 5)

        toolsRecycler?.apply {
            layoutManager = g
        }
        // The new adapter starts empty; loadAskTools or applyAskToolsJson fills it later.
        toolsAdapter = activity?.let { AskToolsAdapter(it) }
        toolsAdapter?.setHasStableIds(true)
        toolsRecycler?.adapter = toolsAdapter
        toolsAdapter?.setOnItemClickListener(object : AskToolsAdapter.OnAskClickListener {
            override fun onItemClick(uri: String?, id: String?) {
                // Tools with id "-1" are opened without being recorded; any other id goes to
                // PrefStore.updateAskIds with false.
                if(id!="-1"){
                    PrefStore.updateAskIds(id, false)
                }
                DeepLinkUtils.startFragmentFromUri(
                    1,
                    this@QuestionListFragment,
                    uri
                )
            }
        })
    }

    /**
     * Both are null until onSignStateChanged delivers them, and refreshSignBanner treats a null
     * status as not signable.
     */
    private var signUri: String? = null;
    private var signStatus: Int? = null;
    /**
     * Stores the new sign state and uri, then redraws the banner with them.
     */
    override fun onSignStateChanged(status: Int, signUri: String) {
        super.onSignStateChanged(status, signUri)
        this.signStatus = status
        this.signUri = signUri
        refreshSignBanner()
    }

    /**
     * The banner shows when the app is in auditing status and on first join. If the sign status is
     * unknown or not 0, or the current user id equals the stored sign-remind value, it shows the
     * signed text and opens RemindSettingActivity on tap. Otherwise showSignButton forces it
     * visible.
     */
    private fun refreshSignBanner() {
        if (PrefStore.isAuditingStatus() && PrefStore.isFirstJoinApp()) {
            firstJoinLayout?.setVisibility(View.VISIBLE)
        } else {
            firstJoinLayout?.setVisibility(View.GONE)
        }
        val userManager = UserManager.getInstance()
        // Example: status 0 with a stored remind id different from the current user goes to
        // showSignButton; status 1 shows the signed text.
        if (signStatus == null || signStatus != 0 || userManager.getUserId() == PrefStore.getTarotSignRemind()) {
            signHintText?.text = activity?.getString(R.string.you_have_sign)
            firstJoinLayout?.setOnClickListener {
                val i = Intent()
                activity?.let {
                    i.setClass(it, RemindSettingActivity::class.java)
                }
                startActivity(i)
                return@setOnClickListener
            }
        } else {
            showSignButton()
        }
    }



    /**
     * The sign button stores the current user id as the remind value, so the redraw it triggers
     * takes the signed branch and the prompt stays away. A tap on the layout opens signUri with
     * "birthdayplus" replaced by the app scheme, passing isSign true only when the status is 1.
     */
    private fun showSignButton() {
        firstJoinLayout?.setVisibility(View.VISIBLE)
        signHintText?.text = "您今天还未日签，连续7天送提问券，点击日签"
        signButton2?.setOnClickListener {
            PrefStore.setTarotSignRemind(UserManager.getInstance().getUserId())
            firstJoinLayout?.setVisibility(View.GONE)
            refreshSignBanner()
        }

        firstJoinLayout?.setOnClickListener {
            val i = Intent()
            val activity = activity
            val deepString = activity?.getString(R.string.app_scheme)
            i.data = Uri.parse(deepString?.let {
                signUri?.replace("birthdayplus", it)
            }
            )
            val isSign = signStatus?.let { signStatus -> 1 == signStatus  } ?: run { false }
            i.putExtra("isSign", isSign)
            startActivity(i)
            return@setOnClickListener
        }
    }

    /**
     * Sets the title texts and the main handler, then configures the list: vertical layout, an 80
     * dp refresh header, the load-more footer and this fragment as listener. It also wires the
     * new-count badge, the scroll tracking, the title taps and the ask button. It then builds the
     * header, which needs listQuestion ready.
     */
    private fun initViews() {
        tvTitle.text = "快问";
        tvDesc.text = "真人私密语音解答"
        mainHandler = Handler(Looper.getMainLooper())
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        listQuestion!!.layoutManager = manager
        (listQuestion!!.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        val refreshHeaderView: RelativeLayout = FavouriteRefreshHeaderView(context)
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            DeepLinkUtils.dipToPx(context, 80f)
        )
        listQuestion!!.setRefreshHeaderView(refreshHeaderView)
        loadMoreFooter = listQuestion!!.loadMoreFooterView as FavouriteLoadFooterView
        listQuestion!!.setOnRefreshListener(this)
        listQuestion!!.setOnLoadMoreListener(this)
        questionAdapter = QuestionAdapter()
        listQuestion!!.iAdapter = questionAdapter
        tvCount.setOnClickListener {
            // The offset is reset by hand so that startQueuePop's 220 dp check treats the list as
            // at the top again.
            scrollOffset = 0
            tvCount.visibility = View.GONE
            listQuestion!!.scrollToPosition(0)
        }
        listQuestion!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // scrollOffset is the running sum of dy. Within 220 dp of the top, queued
                // questions start dropping in; beyond that they stop and the badge shows how many
                // wait.
                scrollOffset += dy
                if (scrollOffset <= DeepLinkUtils.dipToPx(context, 220f)) {
                    startQueuePop()
                } else {
                    stopQueuePop()
                }
            }
        })
        tvTitle.setOnClickListener {
            countTaps()
        }
        // 初始化头部视图
        initHeaderViews()

        // Logs "ww_tiwen", then opens quickquestion when in auditing status and firstask
        // otherwise, with the JSON of {"r": source} as the intent parameter.
        ivAsk.setOnClickListener {
            MobclickAgent.onEvent(activity, "ww_tiwen")
            val map: HashMap<String, Any> = HashMap<String, Any>()
            map["r"] = source
            val jsonObject = DeepLinkUtils.encodeMapToJson(map)
            val i = Intent()
            if (PrefStore.isAuditingStatus()) {
                i.setData(Uri.parse(resources.getString(R.string.app_scheme) + "://quickquestion?intent=" + jsonObject))
            } else {
                i.setData(Uri.parse(resources.getString(R.string.app_scheme) + "://firstask?intent=" + jsonObject))
            }
            startActivity(i)
        }
    }

    private val normalViewType = 1
    private val feedbackViewType = 2
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    var questionAdapter: QuestionAdapter? = null
    /**
     * Newer questions fetched by the poll that are not yet in the list. Batches go in at the front
     * and items leave from the back.
     */
    private val questionQueue = LinkedList<ForumInterlocutionEntity>()
    private var pollTimer: Timer? = null
    private var pollScheduled = false
    /**
     * Poll period in ms, 60000 until a first page carries a positive period.
     */
    private var pollIntervalMs = 60000

    private var queueTimer: Timer? = null
    private var queueScheduled = false
    /**
     * Created in initViews; until then postToMain drops the runnables from the timer threads.
     */
    private var mainHandler: Handler? = null
    private var scrollOffset = 0

    /**
     * Runs only with a non-empty queue, near the top and not already running. Timer callbacks run
     * on a background thread, so each tick posts to the main thread. The first tick comes after
     * 1000 ms and then one every 1500 ms; each moves the queue's last item to row 0. When the
     * queue is empty the timer is cancelled, the list is trimmed to 20 and the flag is cleared.
     */
    private fun startQueuePop() {
        if (questionQueue.size > 0) {
            if (scrollOffset <= DeepLinkUtils.dipToPx(activity, 220f)) {
                if (queueScheduled) {
                    return
                }
                tvCount.visibility = View.GONE
                if (queueTimer != null) {
                    queueTimer!!.cancel()
                }
                queueTimer = Timer()
                queueTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        postToMain(Runnable {
                            if (questionQueue.size > 0) {
                                // Example: queue [c, b, a] inserts a, then b, then c, so c ends up
                                // on top.
                                questionAdapter!!.insertItem(
                                    0, questionQueue.removeLast()
                                )
                            } else {
                                queueTimer!!.cancel()
                                questionAdapter!!.trimToLimit()
                                queueScheduled = false
                            }
                        })
                    }
                }, 1000, 1500)
                queueScheduled = true
            } else {
                stopQueuePop()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun stopQueuePop() {
        if (queueTimer != null) {
            queueTimer!!.cancel()
        }
        queueScheduled = false
        if (questionQueue.size > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = "有" + questionQueue.size + "条新提问"
        } else {
            tvCount.visibility = View.GONE
        }
    }

    /**
     * Does nothing while a poll is scheduled. Otherwise the first load runs after delay ms and
     * then every pollIntervalMs. The period is fixed when the timer is scheduled, so a new period
     * only applies after cancelPoll and a fresh schedule.
     */
    private fun schedulePoll(delay: Int) {
        if (pollScheduled) {
            return
        }
        if (pollTimer != null) {
            pollTimer!!.cancel()
        }
        pollTimer = Timer()
        pollTimer!!.schedule(object : TimerTask() {
            override fun run() {
                postToMain(Runnable { loadNewQuestions() })
            }
        }, delay.toLong(), pollIntervalMs.toLong())
        pollScheduled = true
    }

    /**
     * Shortens the wait by 1500 ms for each item, the queue's drip-in step. Example: 60000 with
     * count 10 gives 45000; count 0 keeps the full 60000; a count of 40 or more gives 0.
     */
    private fun scheduleNextPoll(count: Int) {
        var delay = pollIntervalMs - count * 1500
        if (delay < 0) delay = 0
        schedulePoll(delay)
    }

    /**
     * Clears pollScheduled only when a timer exists, which lets schedulePoll start a new one.
     */
    private fun cancelPoll() {
        if (pollTimer != null) {
            pollTimer!!.cancel()
            pollScheduled = false
        }
    }

    /**
     * Asks for up to 10 questions newer than getFirstPostId and prepends them to the queue, then
     * starts the drip-in. An empty or null cursor skips the request. An API error cancels polling
     * until the next onResume.
     */
    private fun loadNewQuestions() {
        val firstPostId = questionAdapter?.getFirstPostId()
        if (TextUtils.isEmpty(firstPostId)) {
            return
        }
        // Repeats the null test so Kotlin gives firstPostId a non-null type for the call.
        if (firstPostId != null) {
            ServiceCreator().service.getNewQuestions(10, firstPostId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<JsonObject>() {
                    override fun showLoading() {}
                    override fun onSuccess(response: JsonObject) {
                        if (activity == null || activity!!.isFinishing) {
                            return
                        }
                        val data: ForumInterlocutionResp? =
                            ForumInterlocutionParser().parse(response.toString())
                        if (data == null) {
                            return
                        }
                        // Example: queue [x] and batch [p, q] give [p, q, x]; x, the oldest, still
                        // leaves first.
                        questionQueue.addAll(0, data.items)
                        startQueuePop()
                    }

                    override fun onApiError(e: ApiException) {
                        cancelPoll()
                    }
                })
        }
    }

    private fun postToMain(r: Runnable) {
        if (mainHandler != null) {
            mainHandler!!.post(r)
        }
    }


    /**
     * Stops both timers. unregisterReceiver throws for a receiver that is not registered, and that
     * throw is caught here.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (queueTimer != null) {
            queueTimer!!.cancel()
        }
        if (pollTimer != null) {
            pollTimer!!.cancel()
        }
        try {
            activity?.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Stops both timers while hidden; onResume starts them again.
     */
    override fun onPause() {
        super.onPause()
        stopQueuePop()
        cancelPoll()
    }

    /**
     * Polling restarts with a full-period first delay, since scheduleNextPoll gets 0.
     */
    override fun onResume() {
        super.onResume()
        startQueuePop()
        scheduleNextPoll(0)
        loadSignStatus()
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        StatusBarUtils.setStatusBarDarkMode(activity, false)
        val filter = IntentFilter()
        filter.addAction("com.free.coupon")
        filter.addAction("com.evlarix.updatetarotgame")
        filter.addAction("com.evlarix.login")
        activity?.registerReceiver(receiver, filter)

        // 初始化列表相关：RecyclerView、适配器、事件
        initViews()
        loadAskTools()
        loadAskInform()
        loadQuestions(1)
    }


    /**
     * Pull-to-refresh: reloads the tools and sign status, writes back lastSignTime as the suggest
     * time, then reloads page one.
     */
    override fun onRefresh() {
        loadAskTools()
        loadSignStatus()
        PrefStore.setSuggestTime(lastSignTime)
        loadQuestions(1)
    }

    /**
     * A login broadcast, when checkLogin() passes, reloads the tools, sign status and first page
     * and refreshes the sign state. A tarot-game update only refreshes the sign state.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("com.evlarix.login" == intent.action && checkLogin()) {
                loadAskTools()
                loadSignStatus()
                loadQuestions(1)
                refreshSignState()
            }else if("com.evlarix.updatetarotgame"== intent.action){
                refreshSignState()
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_question_list, container, false)?.apply {
            headerLayout = findViewById<RelativeLayout>(R.id.headerLayout)
            titleText = findViewById<TextView>(R.id.tvTitle)
            subtitleText = findViewById<TextView>(R.id.tvDesc)
            bannerLayout = findViewById<RelativeLayout>(R.id.bannerLayout)
            rankText = findViewById<TextView>(R.id.tvRank)
            divinerText = findViewById<TextView>(R.id.tvDiviner)
            bannerImage = findViewById<ImageView>(R.id.ivBanner)
            signButton = findViewById<ImageView>(R.id.ivSign)
        }
    }

    /**
     * Type 1 loads the first page: it clears the queue and uses an empty cursor. Type 2 loads the
     * next page after getLastPostId. Ten items per request. With no adapter yet, neither the clear
     * nor the cursor happens. An API error only stops the refresh spinner.
     */
    private fun loadQuestions(type: Int) {
        var currentTime = ""
        questionAdapter?.let {
            when (type) {
                1 -> questionQueue.clear()
                2 -> currentTime = it.getLastPostId()
                else -> {}
            }
        }
        ServiceCreator().service.getQuestionList(10, currentTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun showLoading() {
                }

                override fun onApiError(e: ApiException) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    listQuestion?.setRefreshing(
                        false
                    )
                }

                // Network errors never reach onApiError, so a failed page frees the footer here.
                override fun onError(e: Throwable) {
                    if (type == 2) loadMoreFooter?.setStatus(FavouriteLoadFooterView.Status.GONE)
                    super.onError(e)
                }

                override fun onSuccess(response: JsonObject) {
                    if (activity == null || activity!!.isFinishing) {
                        return
                    }
                    listQuestion?.setRefreshing(
                        false
                    )
                    val data: ForumInterlocutionResp? =
                        ForumInterlocutionParser().parse(response.toString())
                    if (data == null) {
                        return
                    }
                    // On a first page the list is replaced, with the feedback row possibly added.
                    // A positive period in seconds becomes the poll interval, e.g. 30 becomes
                    // 30000 ms. schedulePoll(1000) has no effect while a poll is already
                    // scheduled.
                    when (type) {
                        1 -> {
                            questionAdapter!!.replaceItems(
                                insertFeedbackEntry(data.items)
                            )
                            if (data.period > 0) {
                                pollIntervalMs = data.period * 1000
                            }
                            schedulePoll(1000)
                        }
                        2 -> {
                            loadMoreFooter?.setStatus(FavouriteLoadFooterView.Status.GONE)
                            questionAdapter!!.appendItems(data.items)
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    /**
     * Runs only when isFacebookStatus is true. The feedback row goes in second place (index 1), or
     * first on an empty list, and the show time is stored as now.
     */
    private fun insertFeedbackEntry(list: ArrayList<ForumInterlocutionEntity>): ArrayList<ForumInterlocutionEntity> {
        if (PrefStore.isFacebookStatus()) {
            lastSignTime = PrefStore.getSuggestTime()
            val now = System.currentTimeMillis()
            // 距离上次弹出时间大于三天,并且没有关闭过,才会显示
            if (now - lastSignTime >= 3 * 24 * 60 * 60 * 1000 && PrefStore.isShowSuggest()) {
                PrefStore.setSuggestTime(now)
                val forumInterlocutionEntity = ForumInterlocutionEntity()
                forumInterlocutionEntity.circle_id = "feedback"
                list.add(minOf(1, list.size), forumInterlocutionEntity)
            }
        }
        return list
    }

    /**
     * Request code 1 matches the 1 that tool taps and handleTabClick pass to
     * DeepLinkUtils.startFragmentFromUri. The "ActivityResult" map may carry an id_list, stored
     * with replace true, and an ask_tools_list JSON that is shown directly. Without that JSON, or
     * without any result, the tools are fetched from the server again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1) {
            if (intent != null) {
                val result = intent.getSerializableExtra("ActivityResult") as HashMap<String?, Any?>?
                if (result != null && !result.isEmpty()) {
                    if (result.containsKey("id_list") && result["id_list"] != null) {
                        PrefStore.updateAskIds(result["id_list"].toString(), true)
                    }
                    val askToolsList =
                        if (result.containsKey("ask_tools_list") && result["ask_tools_list"] != null) result["ask_tools_list"]
                            .toString() else ""
                    if (askToolsList.length == 0) {
                        loadAskTools()
                    } else {
                        applyAskToolsJson(askToolsList)
                    }
                } else {
                    loadAskTools()
                }
            } else {
                loadAskTools()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Fetches the next page only when the footer reports it can retry. The footer is set to GONE
     * again on success or on a network error.
     */
    override fun onLoadMore() {
        if (loadMoreFooter!!.canRetry()) {
            loadMoreFooter?.setStatus(FavouriteLoadFooterView.Status.LOADING)
            loadQuestions(2)
        }

    }

    // ---- What the feed's handlers call (QuestionListCallback, QuestionListHandler, QuestionListCountObserver,
    // QuestionClickListener, QuestionMenuClickListener, QuestionTipsCallback, DelayedActionRunnable,
    // QuestionRefreshRunnable, FragmentInvokeFunction, ApiInvokeFunction, delayAndRequestAnswerTips) ----

    /** The feed's name as links opened from it carry it ("r"). */
    val tabName: String get() = source
    @JvmField var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Set by bindHandlerViews; hideBenefits and showReminderTip throw
     * UninitializedPropertyAccessException if they run before that.
     */
    lateinit var binding: QuestionListBinding
    lateinit var normalBinding: QuestionListNormalBinding
    var mainBinding: QuestionListMainBinding? = null
    /** The day's drawn tarot card, once loaded (TarotDetailCallback): its date and the card. */
    var tarotSignData: com.evlarix.Interlocution.date.SolarDate? = null
    var tarotDetailData: com.evlarix.Interlocution.api.TarotDetailResp? = null

    /**
     * Rebuilds the bindings on each header setup and returns early with no header. It then stops
     * early if the fragment has no context; the context is only used as that guard. The
     * answer-tips request runs in the view's lifecycle scope, so it is cancelled when the view is
     * destroyed.
     */
    private fun bindHandlerViews() {
        val header = headerView ?: return
        binding = QuestionListBinding(requireView(), header)
        normalBinding = QuestionListNormalBinding(header)
        mainBinding = QuestionListMainBinding(header)
        // Without the notification permission the header offers it, with the welfare it brings, while the welfare
        // is not claimed (QuestionListObserver kind 3); the guides (kind 0) and the first-recharge entry (kind 1).
        val ctx = context ?: return
        // The welfare flag defaults to true when nothing is stored.
        QuestionListObserver(this, 3).invoke(UserPrefs.getSharedPrefs("isShowWelfare").getBoolean("isShowWelfare", true))
        AnswerRepository.getInstance().checkHasAnswers { QuestionListObserver(this, 0).invoke(it) }
        app.feature.RechargeInfoLoader.instance.load { QuestionListObserver(this, 1).invoke(it) }
        showReminderTip()
        viewLifecycleOwner.lifecycleScope.launch { delayAndRequestAnswerTips() }
    }

    /** The user's unanswered question and its tip, shown in the header's answer-tips row. */
    fun requestAnswerTips() {
        val apiClient = app.api.ApiClient.instance
        // Builds a new Retrofit service on each call, reusing ApiClient's OkHttp client, Gson and
        // base URL.
        retrofit2.Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
            .baseUrl(app.api.ApiClient.BASE_URL)
            .build()
            .create(app.api.ApiService::class.java)
            .getNotAnswerTips()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LiveChannelResponseCallback(QuestionTipsCallback(this), 1))
    }

    /** Reloads the tools, the sign state and the first page of questions. */
    fun refreshData() = onRefresh()

    /**
     * Requires binding to be set.
     */
    fun hideBenefits() {
        binding.headerBinding.benefitsLayout.visibility = View.GONE
    }

    /** Opens the ask tool of the header's tools whose id is [tab] ("dice", "tarot", "astro"), as a tap on it does. */
    fun handleTabClick(tab: String) {
        // Nothing opens when the stored list parses to null or has no tool with that id.
        val type = object : TypeToken<ArrayList<AskEntity>>() {}.type
        val tools = Gson().fromJson<ArrayList<AskEntity>>(PrefStore.getAskToolsList(), type) ?: return
        val tool = tools.firstOrNull { it.id == tab } ?: return
        DeepLinkUtils.startFragmentFromUri(1, this, tool.uri)
    }

    /** Shows the notification reminder unless notifications are on or the user put it off today. */
    fun showReminderTip() {
        val ctx = context ?: return
        val today = com.evlarix.Interlocution.date.SolarDate.today().formatDateString()
        val putOff = today == UserPrefs.getSharedPrefs("data").getString("showNotifiSetting", "")
        // putOff is true when the date stored under "showNotifiSetting" equals today's formatted
        // date. A tap on the bar goes to QuestionClickListener with kind 0.
        normalBinding.reminderBar.visibility = if (PermissionHelper2.isGranted(ctx) || putOff) View.GONE else View.VISIBLE
        normalBinding.reminderBar.setOnClickListener(QuestionClickListener(this, 0))
    }

    /** Offers the welfare of turning notifications on; opening asks for the permission (FragmentInvokeFunction kind 1). */
    fun showNotificationWelfareDialog() {
        val ctx = activity ?: return
        // With only a positive button, the dialog's default cancelable behaviour lets back or an
        // outside tap dismiss it without asking.
        androidx.appcompat.app.AlertDialog.Builder(ctx)
            .setMessage(R.string.qa_welfare_title)
            .setPositiveButton(R.string.qa_welfare_open) { _, _ -> FragmentInvokeFunction(this, 1).invoke() }
            .show()
    }

    /**
     * All three guides share the one "isShowGuide" flag, so whichever shows first stops the other
     * two for good.
     */
    fun showQuestionGuide() = showGuide(R.string.qa_guide_question)

    fun showUserQuestionGuide() = showGuide(R.string.qa_guide_user_question)

    /** The ask guide shows when [show] (the user has no usable coupon, or the tarot link asked for it). */
    fun showAskGuide(show: Boolean) {
        if (show) showGuide(R.string.qa_guide_ask)
    }

    // A guide shows once: afterwards "isShowGuide" is false, which QuestionListHandler reads before scheduling one.
    private fun showGuide(text: Int) {
        val prefs = UserPrefs.getSharedPrefs("isShowGuide")
        // With no activity the method returns before touching the flag, so the guide can still
        // show later.
        if (activity == null || !prefs.getBoolean("isShowGuide", true)) return
        prefs.edit().putBoolean("isShowGuide", false).apply()
        showToast(getString(text))
    }

    /**
     * newInstance sets no arguments bundle; the fragment needs none.
     */
    companion object {
        @JvmStatic
        fun newInstance(): QuestionListFragment {
            return QuestionListFragment()
        }
    }


}
