/*
 * Shows two lists after a chat: recommended chat partners from getChatRecommend and a horizontal
 * live list from getLiveList. onCreate sets up the status bar and layout, then initViews reads the
 * intent extras and builds both adapters, loadData starts both requests, and bindListeners wires
 * the close and change buttons. The map followStates is shared: recommendation results fill it,
 * follow() sets a uid to 1 on success, and ChatRecommendAdapter reads it on every bind to choose
 * the follow button and name text. Leaving through the close icon or the back key finishes with
 * RESULT_OK.
 */
package com.evlarix.Interlocution.activity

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
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.adapter.LiveAdapter as LiveListAdapter
import com.evlarix.Interlocution.api.ChatRecItemsBean
import com.evlarix.Interlocution.api.parser.ChatRecommendParser
import com.evlarix.Interlocution.api.parser.LiveListParser
import network.ApiRequestBuilder as ApiClient
import com.evlarix.Interlocution.network.ResponseError
import com.evlarix.Interlocution.network.ResponseObserver
import com.evlarix.Interlocution.entity.LiveListEntity
import com.evlarix.Interlocution.entity.LiveListItemEntity
import com.evlarix.Interlocution.utils.CommonUtils

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

import kotlinx.android.synthetic.main.activity_evaluate_recommend.*

class EvaluateRecommendActivity : BaseActivity() {

    private var recommendAdapter: ChatRecommendAdapter? = null
    private var liveAdapter: LiveListAdapter? = null
    private var liveList: ArrayList<LiveListItemEntity>? = null
    // Status per uid read by onBindViewHolder: 0 shows the follow button and allows name
    // truncation, while a missing entry or any other value hides the button. It is written in
    // loadChangeRecommend and follow, and never cleared, so entries from earlier reloads stay.
    private var followStates = HashMap<Int, Int>() // uid -> follow status
    // Sent to getChatRecommend, to the live adapter as referrer and to jumpWithRefer; initViews
    // may prefix it with the "r" extra.
    private var chatSource: String = "chatrecom"
    // getStringExtra returns null when the extra is absent, so this "" is replaced by null in that
    // case, and loadChangeRecommend then does nothing.
    private var source: String? = ""
    private var postId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.c4d4d4d)
            .init()
        // Must come before initViews, since the synthetic view properties used there resolve
        // against this layout.
        setContentView(R.layout.activity_evaluate_recommend)
        
        // initViews must run before loadData: it builds chatSource and reads source, and it
        // creates the adapters that the request callbacks fill.
        initViews()
        loadData()
        bindListeners()
    }

    private fun initViews() {
        // Chat source parameter (r + chatSource)
        val referrer = intent.getStringExtra("r")
        // For example, r = "feed" gives chatSource "feed...chatrecom"; with no or empty extra it
        // stays "chatrecom".
        if (!TextUtils.isEmpty(referrer)) chatSource = referrer + "..." + chatSource
        source = intent.getStringExtra("source")
        postId = intent.getStringExtra("post_id")
        
        // Setup evaluate recommend list
        val chatRecommendRecyclerLayout = LinearLayoutManager(this)
        chatRecommendRecyclerLayout.orientation = RecyclerView.VERTICAL
        recommendAdapter = ChatRecommendAdapter()
        listEvaluateRecommend.layoutManager = chatRecommendRecyclerLayout
        listEvaluateRecommend.adapter = recommendAdapter
        
        // Setup everybody watch list
        val liveListRecyclerLayout = LinearLayoutManager(this)
        liveListRecyclerLayout.orientation = RecyclerView.HORIZONTAL
        // liveList is still null here; rows arrive only later through addData in
        // loadEverybodyWatch.
        liveAdapter = LiveListAdapter(this, liveList)
        liveAdapter!!.setType(LiveListAdapter.ListType.RECOMMEND.ordinal)
        liveAdapter!!.setReferrer(chatSource)
        listEvaluateLive.layoutManager = liveListRecyclerLayout
        listEvaluateLive.adapter = liveAdapter
    }

    private fun loadData() {
        loadChangeRecommend()
        loadEverybodyWatch()
    }

    private fun bindListeners() {
        ivClose.setOnClickListener { onCloseClick(it) }
        // Each tap on the change button sends a new recommendation request whose result replaces
        // the current rows.
        tvChange?.setOnClickListener { onChangeClick(it) }
    }

    private fun onCloseClick(view: View?) {
        setResult(RESULT_OK)
        finish()
    }

    private fun onChangeClick(view: View?) {
        loadChangeRecommend()
    }

    // The returned items replace everything in recommendAdapter through setData; progress is shown
    // in onRequestStart and hidden in both outcomes.
    private fun loadChangeRecommend() {
        // With no "source" extra no request is made, so the recommendation list stays empty.
        if (source == null) return
        
        ApiClient().getService().getChatRecommend(chatSource, source!!)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    hideProgress()
                    // hideProgress runs first so the indicator is dismissed even when the screen
                    // is closing and the result is dropped.
                    if (isFinishing) return
                    val baseEntity = ChatRecommendParser().parse(response.toString())
                    // An empty result hides the header and the change button, and no code path
                    // shows them again, so later reloads cannot be started from the screen.
                    if (baseEntity.getItems().size == 0) {
                        tvEvaluateRecommend.visibility = View.GONE
                        tvChange.visibility = View.GONE
                    } else {
                        for (gEntity in baseEntity.getItems()) {
                            // Seeds the follow state before setData so the first bind already
                            // knows which rows show the follow button.
                            followStates[gEntity.getUid()] = gEntity.getIsFollow()
                        }
                        recommendAdapter?.setData(baseEntity.getItems())
                    }
                }

                override fun onFailure(e: ResponseError) {
                    hideProgress()
                    tvEvaluateRecommend.visibility = View.GONE
                    tvChange.visibility = View.GONE
                    showToast(e.getErrorMessage())
                }

                override fun onRequestStart() {
                    showProgress()
                }
            })
    }

    private fun loadEverybodyWatch() {
        // Loads the live list with the fixed arguments 0, 10 and "chating"; unlike the
        // recommendation request it shows no progress indicator.
        ApiClient().getService().getLiveList(0, 10, "chating")
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) return
                    val liveListEntity: LiveListEntity? = LiveListParser().parse(response.toString())
                    // A null parse result returns silently, leaving the header visible over an
                    // empty list.
                    if (liveListEntity == null) {
                        return
                    }
                    if (liveListEntity.commonArrayResp == null || liveListEntity.commonArrayResp.getItems().size == 0) {
                        tvEverybodyWatch.visibility = View.GONE
                    } else {
                        // addData appends rather than replaces, which is fine here because this
                        // request is made only once from onCreate.
                        liveAdapter?.addData(liveListEntity.commonArrayResp.getItems())
                    }
                }

                override fun onFailure(e: ResponseError) {
                    if (isFinishing) return
                    tvEverybodyWatch.visibility = View.GONE
                    showToast(e.getErrorMessage())
                }

                override fun onRequestStart() {}
            })
    }

    // Follows the given uid; on success the map and the list are updated without reloading
    // recommendations.
    private fun follow(uid: Int) {
        ApiClient().getService().followUser(uid.toString())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) return
                    hideProgress()
                    // Only a "status" of "0" counts as success; otherwise the server's "message"
                    // text is toasted.
                    if ("0" == response.get("status").asString) {
                        showToast("关注成功")
                        // Setting 1 and rebinding hides that row's follow button and shows its
                        // full nickname.
                        followStates[uid] = 1
                        recommendAdapter?.notifyDataSetChanged()
                    } else {
                        showToast(response.get("message").asString)
                    }
                }

                override fun onFailure(e: ResponseError) {
                    showToast(e.getErrorMessage())
                    hideProgress()
                }

                override fun onRequestStart() {
                    showProgress()
                }
            })
    }

    // Inner class so binding can read followStates and chatSource and call follow on the enclosing
    // activity.
    inner class ChatRecommendAdapter : RecyclerView.Adapter<ChatRecommendAdapter.ChatRecommendViewHolder>() {
        private val items: MutableList<ChatRecItemsBean> = ArrayList()

        inner class ChatRecommendViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ivChatRecommendAvatar: CircleImageView = view.findViewById(R.id.civAvatar)
            val tvChatRecommendName: TextView = view.findViewById(R.id.tvName)
            val tvChatRecommendEvaluate: TextView = view.findViewById(R.id.tvEvaluate)
            val tvChatRecommendFollow: TextView = view.findViewById(R.id.tvFollow)
            val layoutChatRecommendEvaluate: LinearLayout = view.findViewById(R.id.llChatEvaluate)
            val tvChatRecommendChat: TextView = view.findViewById(R.id.tvChat)
            val tvChatRecommendVoice: TextView = view.findViewById(R.id.tvVoice)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatRecommendViewHolder {
            val itemView = LayoutInflater.from(this@EvaluateRecommendActivity)
                .inflate(R.layout.item_chat_recommend, parent, false)
            return ChatRecommendViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: ChatRecommendViewHolder, position: Int) {
            val bean = items[position]
            
            // Load avatar
            Glide.with(this@EvaluateRecommendActivity).load(bean.getAvatar())
                .placeholder(R.drawable.default_avatar)
                .into(holder.ivChatRecommendAvatar)
            
            // Set name
            if (bean.getNickname().length > 8) {
                // Only names longer than 8 characters with status 0 are cut: a 10-character name
                // of an unfollowed user shows its first 8 characters plus "...", while the same
                // name for a followed or unknown user shows in full.
                val followStatus = followStates[bean.getUid()]
                holder.tvChatRecommendName.text = 
                    if (followStatus != null && followStatus == 0) {
                        bean.getNickname().substring(0, 8) + "..."
                    } else {
                        bean.getNickname()
                    }
            } else {
                holder.tvChatRecommendName.text = bean.getNickname()
            }
            
            // Set evaluate
            holder.tvChatRecommendEvaluate.text = resources.getString(R.string.chat_good_evaluate)
                .format(bean.getGoodCount(), bean.getEvaluateCount())
            
            // Set follow button visibility
            val followStatus = followStates[bean.getUid()]
            // Recomputed on every bind because holders are reused and would otherwise keep the
            // previous row's visibility.
            holder.tvChatRecommendFollow.visibility = 
                if (followStatus == null || followStatus != 0) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            
            // Set chat and voice buttons
            holder.tvChatRecommendChat.text = bean.getChat().getText()
            holder.tvChatRecommendVoice.text = bean.getVoice().getText()
            
            // Set evaluation layout
            holder.layoutChatRecommendEvaluate.removeAllViews()
            // getEvaluates() is asserted non-null, so an item without that list throws here.
            for (i in bean.getEvaluates()!!.indices) {
                val view = LayoutInflater.from(this@EvaluateRecommendActivity)
                    .inflate(R.layout.item_evaluate_scollview, null)
                
                val ivEvaluateItemAvatar: CircleImageView = view.findViewById(R.id.ivEvaluateItemAvatar)
                val tvEvaluateItemName: TextView = view.findViewById(R.id.tvEvaluateItemName)
                
                // An empty avatar URL uses the small default image directly instead of going
                // through Glide.
                if (TextUtils.isEmpty(bean.getEvaluates()!![i].getAvatar())) {
                    ivEvaluateItemAvatar.setImageResource(R.drawable.default_avatar_mini)
                } else {
                    Glide.with(this@EvaluateRecommendActivity)
                        .load(bean.getEvaluates()!![i].getAvatar())
                        .placeholder(R.drawable.default_avatar)
                        .into(ivEvaluateItemAvatar)
                }
                
                tvEvaluateItemName.text = bean.getEvaluates()!![i].getName()
                holder.layoutChatRecommendEvaluate.addView(view)
            }
            
            // Set click listeners
            holder.itemView.setOnClickListener {
                val intent = HashMap<String, Any>()
                intent["uid"] = bean.getUid()
                CommonUtils.jumpWithRefer(
                    this@EvaluateRecommendActivity,
                    getString(R.string.web_protocol_header) + "://homepage?intent=" + CommonUtils.encodeParams(intent),
                    chatSource
                )
            }
            
            holder.ivChatRecommendAvatar.setOnClickListener {
                val intent = HashMap<String, Any>()
                intent["uid"] = bean.getUid()
                CommonUtils.jumpWithRefer(
                    this@EvaluateRecommendActivity,
                    getString(R.string.web_protocol_header) + "://homepage?intent=" + CommonUtils.encodeParams(intent),
                    chatSource
                )
            }
            
            holder.tvChatRecommendFollow.setOnClickListener {
                follow(bean.getUid())
            }
            
            holder.tvChatRecommendChat.setOnClickListener {
                // The chat and voice buttons open the URIs carried by the item itself rather than
                // a link built here.
                CommonUtils.jump(this@EvaluateRecommendActivity, bean.getChat().getUri())
            }
            
            holder.tvChatRecommendVoice.setOnClickListener {
                CommonUtils.jump(this@EvaluateRecommendActivity, bean.getVoice().getUri())
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Replaces all rows and redraws the whole list; a null list throws at the non-null
         * assertion.
         */
        fun setData(list: List<ChatRecItemsBean>?) {
            items.clear()
            items.addAll(list!!)
            notifyDataSetChanged()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Handles the back key the same way as the close icon, so the caller gets RESULT_OK either
        // way; other keys go to the default handling.
        if (keyCode == 4) { // KeyEvent.KEYCODE_BACK
            setResult(RESULT_OK)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
