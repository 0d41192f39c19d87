/*
 * Shows a list of recommended users above a horizontal strip of users who are chatting now, both
 * fetched through ApiClient when the screen opens. recomTag is built from the "r" extra and is
 * passed with every request and every HomePageActivity launch. followStates maps uid to follow
 * status. Recommend responses fill it, a successful follow updates it, and the adapter reads it at
 * bind time to decide on the follow button and on name truncation. Both adapters are created
 * before loadData runs, because the request callbacks push results into them. The close button and
 * the back key both finish with RESULT_OK.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.adapter.ChatLiveAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.RecommendItem
import com.evlarix.Interlocution.api.RecommendUsersResp as RecommendResp
import com.evlarix.Interlocution.entity.ChatListResult
import com.evlarix.Interlocution.entity.RecommendEntity
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.NotificationText
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.activity_evaluate_recommend.*
import org.jetbrains.anko.startActivity

class EvaluateRecommendActivity : BaseActivity() {
    private var recommendAdapter: RecommendAdapter? = null
    private var liveAdapter: ChatLiveAdapter? = null
    private var liveUsers: List<RecommendEntity>? = null
    /**
     * Only the suffix of the tag; initRecyclerViews prepends the "r" extra and "...", so an extra
     * of "x" gives "x...chatrecom".
     */
    private var recomTag = "chatrecom"
    private var sourceFrom: String? = ""
    private var postId: String? = ""
    
    // 记录关注状态的 Map
    private val followStates = HashMap<Int, Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate_recommend_bg)
            .init()
        
        setContentView(R.layout.activity_evaluate_recommend)

        initRecyclerViews()
        loadData()
        bindClickListeners()
    }
    
    private fun initRecyclerViews() {
        // This must run before any request or adapter setup, since all of them read recomTag.
        recomTag = intent.getStringExtra("r") + "..." + recomTag
        sourceFrom = intent.getStringExtra("source")
        postId = intent.getStringExtra("post_id")

        // 初始化推荐列表
        recommendAdapter = RecommendAdapter()
        listEvaluateRecommend.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        listEvaluateRecommend.adapter = recommendAdapter

        // 初始化主播列表
        liveAdapter = ChatLiveAdapter(this, liveUsers)
        // The adapter starts with whatever liveUsers holds at this point; the chatting users are
        // handed to it later by setUsers in loadEverybodyWatch.
        liveAdapter!!.setViewType(ChatLiveAdapter.ViewType.RECOMMEND.ordinal)
        liveAdapter!!.setSourceTag(recomTag)
        listEvaluateLive.layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        listEvaluateLive.adapter = liveAdapter
    }
    
    /**
     * The two requests are independent, so either callback may arrive first.
     */
    private fun loadData() {
        loadRecommendUsers()
        loadEverybodyWatch()
    }

    private fun loadRecommendUsers() {
        ApiClient.getRecommendUsers(recomTag, sourceFrom, postId, 0, object : ApiCallback<RecommendResp> {
            override fun onPreExecute() {
                showLoading()
            }

            // hideLoading runs before the finishing and null checks, so the indicator is cleared
            // even when the response is dropped.
            override fun onComplete(state: Int, resp: RecommendResp?) {
                hideLoading()
                if (isFinishing || resp == null) return

                // An empty batch hides only the header and the change button. The adapter is not
                // cleared, so rows from an earlier batch stay on screen.
                if (resp.items.size == 0) {
                    // 没有推荐用户，隐藏相关视图
                    tvEvaluateRecommend.visibility = View.GONE
                    tvChange.visibility = View.GONE
                } else {
                    // 初始化关注状态
                    resp.items.forEach { item ->
                        followStates[item.uid] = item.followStatus
                    }
                    recommendAdapter?.setItems(resp.items)
                }
            }

            // A failed request also hides the change button, so no further batch can be requested
            // from this screen.
            override fun onException(e: ApiException?) {
                hideLoading()
                // 请求失败，隐藏推荐区域
                tvEvaluateRecommend.visibility = View.GONE
                tvChange.visibility = View.GONE
                showToast(e?.message)
            }
        })
    }

    private fun loadEverybodyWatch() {
        ApiClient.getChatList(recomTag, "chating", 0, 10, object : ApiCallback<ChatListResult> {
            override fun onPreExecute() {}

            override fun onComplete(state: Int, result: ChatListResult?) {
                if (isFinishing || result == null) return
                
                // The header is hidden when the list is null or empty; the list view itself is
                // left as it is.
                if (result.commonArrayResp != null && result.commonArrayResp.list.size != 0) {
                    liveAdapter?.setUsers(result.commonArrayResp.list)
                } else {
                    // 没有在聊主播，隐藏相关视图
                    tvEverybodyWatch.visibility = View.GONE
                }
            }

            override fun onException(e: ApiException?) {
                // This checks isFinishing before touching views; the recommend and follow
                // callbacks do not.
                if (isFinishing) return
                tvEverybodyWatch.visibility = View.GONE
                showToast(e?.message)
            }
        })

    }

    private fun bindClickListeners() {
        // 关闭按钮
        ivClose.setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
        // 换一批按钮
        if (tvChange != null) {
            // Reruns the same recommend request; a non-empty result replaces all rows in the
            // adapter.
            tvChange.setOnClickListener { loadRecommendUsers() }
        }
    }

    /**
     * The follow succeeds only when the response field "status" equals the string "0". Any other
     * value shows the server's "message" field instead.
     */
    private fun followUser(uid: Int) {
        ApiClient.followUser(recomTag, uid.toString(), object : ApiCallback<ApiResponse> {
            override fun onPreExecute() {
                showLoading()
            }

            override fun onComplete(state: Int, resp: ApiResponse?) {
                hideLoading()
                if (isFinishing || resp == null) return
                
                val status = resp.getField("status")
                if ("0" == status) {
                    showToast(NotificationText.TextFormatter.convert("追踪成功"))
                    // Setting the status to 1 and rebinding every row hides this user's follow
                    // button and, for names longer than 8 characters, shows the full name again.
                    followStates[uid] = 1
                    recommendAdapter?.notifyDataSetChanged()
                } else {
                    showToast(resp?.getField("message"))
                }
            }

            override fun onException(e: ApiException) {
                showToast(e.message)
                hideLoading()
            }
        })
    }

    inner class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.RecommendViewHolder>() {
        private val items = ArrayList<RecommendItem>()

        /**
         * The whole list is replaced rather than appended to. newItems must be non-null because of
         * the !! below.
         */
        fun setItems(newItems: List<RecommendItem>?) {
            items.clear()
            items.addAll(newItems!!)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendViewHolder {
            val view = LayoutInflater.from(this@EvaluateRecommendActivity)
                .inflate(R.layout.item_evaluate_recommend, parent, false)
            return RecommendViewHolder(view)
        }

        /**
         * Holders are reused, so every view and listener is set again on each bind from the item
         * at this position.
         */
        override fun onBindViewHolder(holder: RecommendViewHolder, position: Int) {
            val item = items[position]
            // 使用Glide加载头像
            Glide.with(this@EvaluateRecommendActivity)
                .load(item.avatar)
                .into(holder.avatar)

            // 设置名字，超过8字且关注状态为0时截取
            if (item.name.length > 8) {
                // Truncation applies only while the status is exactly 0. For example, a
                // 10-character name with status 0 shows its first 8 characters plus "...", while
                // status 1 or a missing uid shows all 10.
                holder.name.text = NotificationText.TextFormatter.convert(
                    if (followStates[item.uid] != null && followStates[item.uid] == 0)
                        item.name.substring(0, 8) + "..."
                    else
                        item.name
                )
            } else {
                holder.name.text = NotificationText.TextFormatter.convert(item.name)
            }
            // The good count and total count fill the two placeholders of the chat_good_evaluate
            // string in that order.
            holder.evaluate.text = NotificationText.TextFormatter.convert(
                String.format(resources.getString(R.string.chat_good_evaluate), item.goodCount, item.totalCount)
            )
            // The follow button shows only for status 0, so a uid with no entry in followStates
            // has no button.
            holder.follow.visibility = if (followStates[item.uid] != null && followStates[item.uid] == 0) View.VISIBLE else View.GONE
            holder.chat.text = NotificationText.TextFormatter.convert(item.chat.text)
            holder.voice.text = NotificationText.TextFormatter.convert(item.voice.text)
            // 使用addView动态添加评价用户
            holder.chatContainer.removeAllViews()

            // Emptying the container first stops a recycled holder from keeping the previous
            // item's rows. Each answer user then adds one row, and answerUsers must be non-null.
            for (i in item.answerUsers!!.indices) {
                val llChatEvaluate = LayoutInflater.from(this@EvaluateRecommendActivity)
                    .inflate(R.layout.item_chat_evaluate, null)
                val avatarImg = llChatEvaluate.findViewById<CircleImageView>(com.netease.nim.uikit.R.id.avatar)
                val ttv = llChatEvaluate.findViewById<TextView>(R.id.tvEvaluateUserName)
                // An empty avatar URL gets the default drawable, because Glide is only given
                // non-empty URLs.
                if (TextUtils.isEmpty(item.answerUsers!![i].avatar)) {
                    avatarImg.setImageResource(R.drawable.default_avator)
                } else {
                    // 使用Glide加载头像
                    Glide.with(this@EvaluateRecommendActivity)
                        .load(item.answerUsers!![i].avatar)
                        .into(avatarImg)
                }
                ttv.text = NotificationText.TextFormatter.convert(item.answerUsers!![i].nickname)
                holder.chatContainer .addView(llChatEvaluate)
                // Tapping an answer user's avatar opens that user's home page, not the recommended
                // user's page.
                avatarImg.setOnClickListener {
                    this@EvaluateRecommendActivity.startActivity<HomePageActivity>(
                        "r" to recomTag, "uid" to item.answerUsers!![i].uid.toString()
                    )
                }
            }

            // 设置点击事件
            holder.itemView.setOnClickListener {
                // The row and the avatar open the same page for the recommended user, passing
                // recomTag as "r".
                this@EvaluateRecommendActivity.startActivity<HomePageActivity>(
                    "r" to recomTag, "uid" to item.uid.toString()
                )
            }

            holder.avatar.setOnClickListener {
                this@EvaluateRecommendActivity.startActivity<HomePageActivity>(
                    "r" to recomTag, "uid" to item.uid.toString()
                )
            }

            // Captures this item's uid; the follow callback then updates followStates and rebinds
            // all rows.
            holder.follow.setOnClickListener { followUser(item.uid) }

            // The chat and voice labels each open their own URL through DensityUtils.openUrl.
            holder.chat.setOnClickListener { DensityUtils.openUrl(this@EvaluateRecommendActivity, item.chat.url) }

            holder.voice.setOnClickListener { DensityUtils.openUrl(this@EvaluateRecommendActivity, item.voice.url) }

        }

        /**
         * Looks up each child view once, when the holder is created, so binds reuse the
         * references.
         */
        inner class RecommendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val avatar: CircleImageView = itemView.findViewById(R.id.civAvatar)
            val name: TextView = itemView.findViewById(R.id.tvName)
            val evaluate: TextView = itemView.findViewById(R.id.tvEvaluate)
            val follow: TextView = itemView.findViewById(R.id.tvFollow)
            val chatContainer: LinearLayout = itemView.findViewById(R.id.llChatEvaluate)
            val chat: TextView = itemView.findViewById(R.id.tvChat)
            val voice: TextView = itemView.findViewById(R.id.tvVoice)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key mirrors the close button: it returns RESULT_OK, finishes, and consumes the
        // event. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
