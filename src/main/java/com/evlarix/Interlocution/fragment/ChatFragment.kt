/*
 * Builds the message tab: a system-message row filled from a server message list, a tarot-service
 * chat row, and an embedded recent-contacts list whose empty state shows a recommendation list.
 * Setup runs in onActivityCreated, after the view exists, because the synthetic view properties
 * and the click listeners need the inflated layout. The same step registers a broadcast receiver
 * that onDestroy unregisters. Login and refresh signals rebuild the recent list through
 * loadRecentContacts, which attaches the single recentFragment instance to the child container.
 * Recommendation buttons decide what to do from their current label: open a live link, follow a
 * user, or look up an IM account and open a chat.
 */
package com.evlarix.Interlocution.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nim.uikit.common.ui.imageview.CircleImageView
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.mvp.chatrecom.ChatRecommendActivity
import com.evlarix.Interlocution.HomePageActivity
import com.evlarix.Interlocution.IMChatActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.SysMsgActivity
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.MessageListResponse
import com.evlarix.Interlocution.api.RecommendResponse
import com.evlarix.Interlocution.entity.FollowItem
import com.evlarix.Interlocution.utils.LiveEventBusHelper
import com.evlarix.Interlocution.utils.NotificationText
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.AppUtils
import com.umeng.analytics.MobclickAgent
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_chat.*
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import com.evlarix.Interlocution.fragement.BaseHomeFragment

class ChatFragment: BaseHomeFragment() {

    /**
     * Used as the "r" extra on every screen opened from here and as the prefix of the
     * recommendation source, which gives "msgtab...msgRecommend".
     */
    private var sourceTab = "msgtab"

    /**
     * Stays null until setEmptyData finds an empty list; followDivinerUser refreshes it through a
     * safe call, so no redraw happens while it is null.
     */
    private var adapter: DivinerAdapter? = null

    /**
     * One instance is kept for the fragment's whole life, so every reload re-adds or replaces this
     * same object rather than creating a new one.
     */
    private val recentFragment = RecentContactsFragment()

    /**
     * Keyed by user id: a value of 0 makes the button read "follow", while no entry or any other
     * value makes it read "ask voice".
     */
    private val followStatus = HashMap<Int, Int>()
    private var recommendMap = HashMap<Int, RecommendResponse.RecommendGroup.RecommendItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_chat, null)
        // The observer is bound to this fragment as its owner, and it only reloads when
        // recentFragment is already attached; before that, loadRecentContacts does the first load.
        LiveEventBusHelper.observeString("nim_logined", this) {
            // Takes the same lock as refresh(), so a login event and a manual refresh cannot
            // interleave their reset and request calls on recentFragment.
            synchronized(this@ChatFragment){
                if (recentFragment.isAdded) {
                    Log.e("ChatFragment", "NIM_LOGINED,requestMessages")
                    recentFragment.setMsgLoaded(false)
                    recentFragment.requestMessages(true)
                }
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.evlarix.nimlogin")
        filter.addAction("com.evlarix.updatetarotgame")
        filter.addAction("com.evlarix.login")
        filter.addAction("com.evlarix.tarot.readed")
        filter.addAction("com.evlarix.tarot.come")
        // Registered on the host activity, so onDestroy has to unregister from that same activity.
        activity!!.registerReceiver(receiver, filter)
        // The tarot text and the layout manager are set before the first request, so the server
        // reply always finds the views ready.
        initTarotRecommend()
        loadRecommend()
        initClickListeners()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.evlarix.nimlogin" -> {
                    onNimLogin()
                }
                "com.evlarix.updatetarotgame" -> {
                    //塔罗占卜更新了
                    updateTarotView()
                }
                "com.evlarix.login" -> {
                    updateTarotView()
                    // A login can change the stored tarot message, so the text is read again from
                    // preferences.
                    tv_tarot_msg.text = PrefUtils.getTarotMessage()
                }
                "com.evlarix.tarot.readed" -> {
                    //占卜已经解读了
                    onTarotRead()
                }
                "com.evlarix.tarot.come" -> {
                    //占卜来了
                    onTarotCome()
                }
            }
        }
    }

    private fun initClickListeners() {
        sysLayout.setOnClickListener {
            // The dot is hidden as soon as the row is tapped, without waiting for the next server
            // reply.
            sysDot.visibility = View.GONE
            activity!!.startActivity<SysMsgActivity>("r" to sourceTab)
        }
        rl_tarot_xiaomi.setOnClickListener {
            val intent = Intent()
            context?.let {
                intent.setClass(it, IMChatActivity::class.java)
            }
            intent.putExtra("account", MyApplication.getInstance().accId)
            // The customization is cast to Serializable so that it can travel as an intent extra.
            intent.putExtra("customization", DefaultP2PSessionCustomization() as Serializable)
            intent.putExtra("var3", "tarotService")
            intent.putExtra("r", sourceTab)
            // CLEAR_TOP together with SINGLE_TOP brings an existing chat screen to the front
            // instead of stacking a new copy on top of it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context!!.startActivity(intent)
        }
        divinerLayout.setOnClickListener { openDiviner() }
    }

    fun onTarotRead() {
        v_tarot_dot.visibility = View.GONE
        tv_tarot_msg.text = PrefUtils.getTarotMessage()
    }

    fun onTarotCome() {
        v_tarot_dot.visibility = View.VISIBLE
        tv_tarot_msg.text = PrefUtils.getTarotMessage()
    }

    fun onNimLogin() {
        // With an account id, the tarot row is shown and that id is handed to the recent list.
        // Without one, the row is hidden and an empty id is passed instead.
        if (!TextUtils.isEmpty(MyApplication.getInstance().accId)) {
            rl_tarot_xiaomi.visibility = View.VISIBLE
            loadRecentContacts(MyApplication.getInstance().accId)
        } else {
            rl_tarot_xiaomi.visibility = View.GONE
            loadRecentContacts("")
        }
    }

    /**
     * Showing or hiding a tab fragment does not trigger onResume or onPause, so page timing for
     * "MessageScreen" is also started and ended here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            MobclickAgent.onPageStart("MessageScreen")
        }else{
            MobclickAgent.onPageEnd("MessageScreen")
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("MessageScreen")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("MessageScreen")
    }

    /**
     * Reloads the system row, asks the application to log in again, and resets the recent list.
     * The tarot row and recent contacts are rebuilt only if the IM client already reports LOGINED.
     */
    override fun refresh() {
        super.refresh()
        loadRecommend()
        MyApplication.getInstance().refreshLogin()
        synchronized(this){
            recentFragment.setMsgLoaded(false)
            recentFragment.requestMessages(true)
        }
        if (NIMClient.getStatus() == StatusCode.LOGINED){
            rl_tarot_xiaomi.visibility = View.VISIBLE
            loadRecentContacts(MyApplication.getInstance().accId)
        }
    }

    private fun initTarotRecommend() {
        tv_tarot_msg.text = PrefUtils.getTarotMessage()
        val lm = LinearLayoutManager(activity)
        lm.orientation = RecyclerView.HORIZONTAL
        // Safe call: if the recommendation list is missing from the layout, no layout manager is
        // set.
        listChatRecommand?.layoutManager = lm
    }

    /**
     * Each call replaces the callback and the "tarotAccid" argument on the shared recentFragment
     * before attaching it again.
     */
    private fun loadRecentContacts(tarotAccid: String) {
        recentFragment.setCallback(object : RecentContactsCallback {
            override fun onItemClick(recent: RecentContact?) {
                recent?.let {
                    when (it.getSessionType()) {
                        SessionTypeEnum.Team -> {
                            //群聊
                            if ((activity == null) || activity!!.isFinishing)
                                return
                            NimUIKit.startTeamSession(activity!!, recent.contactId)
                        }
                        SessionTypeEnum.P2P -> {
                            //个人
                            openChat(activity!!, it.contactId)
                        }
                        else -> {}
                    }
                }


            }

            override fun onUnreadCountChange(unreadCount: Int) {
            }

            override fun onRecentContactsLoaded() {
            }




            override fun getDigestOfTipMsg(recent: RecentContact?): String? {
                return null
            }

            override fun getDigestOfAttachment(recent: RecentContact?, attachment: MsgAttachment?): String? {
                return null
            }

            // The empty-state close action is saved in preferences, so later empty loads stay
            // hidden (see setEmptyData).
            override fun onClick(nullHint: RecyclerView?, emptyLayout: LinearLayout) {
                PrefUtils.setContactsHidden(true)
                emptyLayout.visibility = View.GONE
                nullHint?.visibility = View.GONE
            }

            // Called when the recent list is empty. Unless the user has closed it, a new
            // DivinerAdapter is attached to the hint list; otherwise the hint list and its layout
            // are both hidden.
            override fun setEmptyData(nullHint: RecyclerView?, emptyLayout: LinearLayout) {
                if (nullHint != null) {
                    if (!PrefUtils.isContactsHidden()) {
                        adapter = DivinerAdapter()
                        nullHint.adapter = adapter
                    }else{
                        emptyLayout.visibility = View.GONE
                        nullHint.visibility = View.GONE
                    }
                }

            }

            private fun openChat(activity: Activity, accid: String) {
                if (!activity.isFinishing)
                    IMChatActivity.start(activity, accid)
            }

        })
        val fragmentManager = childFragmentManager
        // Any exception from building or committing the transaction, including setting arguments,
        // is caught silently, and the list keeps its current state.
        try {
            val transaction = fragmentManager.beginTransaction()
            val bundle = Bundle()
            bundle.putString("tarotAccid", tarotAccid)
            recentFragment.arguments = bundle
            if (recentFragment.isAdded) {
                // An already attached fragment is replaced in the same container so that it picks
                // up the new arguments and callback.
                transaction.replace(R.id.fragment, recentFragment)
            } else {
                try {
                    transaction.add(R.id.fragment, recentFragment)
                } catch (e: Exception) {
                    transaction.replace(R.id.fragment, recentFragment)
                }

            }
            transaction.commit()
            // Runs the commit right away, so recentFragment.isAdded is already true when the next
            // login event or refresh checks it.
            fragmentManager.executePendingTransactions()
        } catch (e: Exception) {
        }

    }


    fun showSysMessage(resp: MessageListResponse) {
        if (resp.messages == null)
            return
        val messages = resp.messages
        // The first message with thread_id 1000 fills the system row; with no match the row is
        // left as it was.
        val box = messages.firstOrNull { it.thread_id == 1000 } ?: return
        tvSysTitle.text = NotificationText.TextFormatter.translate(box.title)
        tvSysMsg.text = NotificationText.TextFormatter.translate(box.content)
        // A positive unread count shows the red dot; zero or a negative count hides it.
        if (box.unreadCount > 0) {
            sysDot.visibility = View.VISIBLE
        } else {
            sysDot.visibility = View.GONE
        }

    }


    private fun loadRecommend() {
        // The reply goes to showSysMessage only while the host activity exists and is not
        // finishing. A failure only shows a toast.
        ApiClient.getMessages(0L, 0L, 15, 0, object : ApiCallback<MessageListResponse> {
            override fun onException(e: ApiException) {
                showToast(e.message)
            }

            override fun onComplete(statusCode: Int, result: MessageListResponse) {
                if (activity != null && activity?.isFinishing != true) {
                    showSysMessage(result)
                }
            }

            override fun onPreExecute() {
            }
        })
    }


    override fun onDestroy() {
        super.onDestroy()
        try {
            activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }


    companion object {
        /**
         * Applies to create(); both factory methods return a new fragment with no arguments.
         */
        @JvmStatic

        fun create() = ChatFragment()

        /** The tab as the older main screen creates it. */
        @JvmStatic
        fun newInstance() = ChatFragment()
    }

    /**
     * Creates one row per FollowItem. The row label is derived from the item's uri and from
     * followStatus, and the same label later chooses the click action.
     */
    inner class DivinerAdapter : RecyclerView.Adapter<DivinerAdapter.DivinerViewHolder>() {
        private val items = ArrayList<FollowItem>()
        override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): DivinerViewHolder {
            return DivinerViewHolder(View.inflate(viewGroup.context, R.layout.item_imchat_diviner_recommend, null))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(viewHolder: DivinerViewHolder, position: Int) {
            val item = items[position]
            with(viewHolder) {
                Glide.with(activity!!)
                        .load(item.avatar)
                        .into(avatar!!)
                // Long names are cut to 7 characters plus "...". For example, the 9-character
                // "abcdefghi" becomes "abcdefg...", and a name of exactly 7 characters still gets
                // the suffix.
                if (item.nickname.length > 6) {
                    nameView?.text = NotificationText.TextFormatter.translate("${item.nickname.subSequence(0, 7)}...")
                } else {
                    nameView?.text = NotificationText.TextFormatter.translate(item.nickname)
                }
                // The same rule applies to introductions: text longer than 20 characters keeps its
                // first 21 characters and gets "...".
                if (item.introduce.length > 20) {
                    introView?.text = NotificationText.TextFormatter.translate("${item.introduce.subSequence(0, 21)}...")
                } else {
                    introView?.text = NotificationText.TextFormatter.translate(item.introduce)
                }
                val fs = followStatus[item.uid]
                // An item with a non-empty uri is labelled "living" regardless of follow status.
                // Without a uri, the label comes from followStatus.
                if (TextUtils.isEmpty(item.uri)) {
                    if (fs == null || fs != 0) {
                        followView?.text = resources.getString(R.string.ask_voice)
                    } else {
                        followView?.text = resources.getString(R.string.follow)
                    }
                } else {
                    followView?.text = resources.getString(R.string.living)
                }
                followView?.setOnClickListener {
                    // The action is chosen by comparing the current label with the string
                    // resources. For example, a "living" label opens the item's uri with source
                    // "msgtab...msgRecommend".
                    val text = followView!!.text
                    if (text == resources.getString(R.string.living)) {
                        openTarotChatWith(item.uri, "$sourceTab...msgRecommend")
                    } else if (text == resources.getString(R.string.follow)) {
                        //关注该用户
                        followDivinerUser(item.uid)
                    } else if (text == resources.getString(R.string.ask_voice)) {
                        //申请语音
                        requestAccidAndOpenChat(item.uid.toString(), "$sourceTab...msgRecommend")
                    }
                }
                // Tapping anywhere else on the row opens that user's home page.
                itemView.setOnClickListener {
                    openHomePageWith(item.uid.toString(), "$sourceTab...msgRecommend")
                }
            }
        }

        inner class DivinerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The name view uses an id from the IM UI kit's resources, while the other three views
             * use ids from this app.
             */
            val avatar: CircleImageView? = itemView.find<CircleImageView>(R.id.civ)
            val nameView: TextView? = itemView.find<TextView>(com.netease.nim.uikit.R.id.tv_name)
            val introView: TextView? = itemView.find<TextView>(R.id.tv_introduce)
            val followView: TextView? = itemView.find<TextView>(R.id.tv_follow)
        }
    }


    private fun openDiviner() {
        activity!!.startActivity<ChatRecommendActivity>("r" to sourceTab)
    }


    private fun openTarotChatWith(uri: String, source: String) {
        // An empty uri returns without opening anything.
        if (TextUtils.isEmpty(uri))
            return
        AppUtils.openUriWithRef(activity!!, uri, source)
    }

    private fun requestAccidAndOpenChat(uid: String, source: String) {
        if (TextUtils.isEmpty(uid)) {
            return
        }
        // The chat target is the "accid" field of the response, not the user id itself.
        com.evlarix.Interlocution.api.QuestionApi.getAccid(uid, object : ApiCallback<ApiResponse> {

            override fun onException(e: ApiException) {
                // The error toast is skipped only when the activity exists and is finishing.
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                showToast(e.errorMsg)
            }

            override fun onPreExecute() {
            }

            override fun onComplete(statusCode: Int, result: ApiResponse) {
                // Nothing opens unless the activity exists and is still running, because the reply
                // arrives after the request finishes.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                val accid = result["accid"]
                openIMChatSession(accid, source)
            }
        })
    }

    private fun openIMChatSession(accid: String, source: String) {
        IMChatActivity.startWithRef(activity, accid, source)
    }

    private fun openHomePageWith(uid: String, source: String) {
        // Both the user id and the source are passed as strings under "uid" and "r".
        val intent = Intent(activity, HomePageActivity::class.java)
        intent.putExtra("uid", uid)
        intent.putExtra("r", source)
        startActivity(intent)
    }

    private fun followDivinerUser(uid: Int) {
        ApiClient.followUser(sourceTab, uid.toString(), object : ApiCallback<ApiResponse> {
            override fun onException(e: ApiException) {
                showToast(e.message)
            }

            override fun onComplete(statusCode: Int, result: ApiResponse?) {
                // A status of "0" counts as success. The user's entry is then set to 1, and the
                // redraw relabels that row "ask voice". Any other status shows the server's
                // message.
                if ("0" == result?.get("status")) {
                    showToast(NotificationText.TextFormatter.translate("追踪成功"))
                    followStatus[uid] = 1
                    adapter?.notifyDataSetChanged()
                } else {
                    showToast(result?.get("message"))
                }
            }

            override fun onPreExecute() {
            }
        })
    }

}
