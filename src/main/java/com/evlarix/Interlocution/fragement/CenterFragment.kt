/*
 * Builds the profile tab. It inflates a layout, wires each row to open another screen, and fills
 * the header, a tarot line and a horizontal follow list from three independent asynchronous
 * requests. loadData runs once after the activity is created and again on every refresh. Each
 * callback checks that the host activity still exists and is not finishing before it touches
 * views. tarotInfo is the one piece of state shared between the tarot request chain and the tarot
 * row's click handler, while the greenrobot default bus drives onEvent from registration in
 * onActivityCreated until unregistration in onDestroy.
 */
package com.evlarix.Interlocution.fragement

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.AccompanyHistoryActivity
import com.evlarix.Interlocution.HomePageActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.MyQuestionActivity
import com.evlarix.Interlocution.MySettingActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.TarotDetailActivity
import com.evlarix.Interlocution.TarotGameActivity
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.adapter.FollowAdapter
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.EventMessage
import com.evlarix.Interlocution.api.FollowListResponse
import com.evlarix.Interlocution.api.TarotCard
import com.evlarix.Interlocution.entity.UserInfo
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.entity.Account
import com.evlarix.Interlocution.manager.EventBus
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class CenterFragment : BaseHomeFragment() {
    
    /**
     * Stays null until drawTarot returns a card, and the tarot row click uses it to choose between
     * the game screen (null) and the detail screen (set). Nothing in this class sets it back to
     * null, so a card drawn once is kept across later refreshes.
     */
    private var tarotInfo: TarotCard? = null
    
    /**
     * 监听消息类型
     *
     * @param event 事件消息
     */
    @Subscribe
    fun onEvent(event: EventMessage?) {
        if (event != null) {
            if ("REDDOT_MYCONSULT" == event.key) {
                // 13 为“我的提问”红点类型
                val count = MyApplication.getInstance().getNoticeCount(13)
                // A count of 0 hides the dot and any other value shows it; for example, a count of
                // 2 makes it visible.
                view!!.findViewById<View>(R.id.askDot).visibility = if (count == 0) View.GONE else View.VISIBLE
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root means the layout_* attributes on the XML root element are not
        // applied against the container.
        return inflater?.inflate(R.layout.fragment_center, null)
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // Any exception from registering, such as a repeat registration on the default bus, is
            // swallowed so that setup and the first load still run.
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
        // Listeners are bound before loadData, so the rows respond while requests are pending. The
        // follow list also gets its layout manager here, which it needs before loadFollowList
        // assigns an adapter.
        setupClickListeners()
        loadData()
    }
    
    override fun refresh() {
        super.refresh()
        // Reloads all three sections, while setupClickListeners is not repeated, so listeners are
        // bound only once.
        loadData()
    }
    
    fun setupClickListeners() {
        val linearLayoutManager = LinearLayoutManager(activity)
        // Horizontal orientation makes the follow list scroll sideways instead of down.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.listFollow).layoutManager = linearLayoutManager
        
        // 我的提问
        view!!.findViewById<LinearLayout>(R.id.myAskLayout).setOnClickListener {
            // Notice type 13 is cleared before the question screen opens; the dot itself only
            // changes when onEvent next runs.
            MyApplication.getInstance().clearNotice(13)
            activity!!.startActivity<MyQuestionActivity>()
        }
        
        // 塔罗日签
        view!!.findViewById<LinearLayout>(R.id.tarotItemLayout).setOnClickListener {
            // The result depends on whether the draw in loadTarot has completed. A tap before that
            // request returns, or after a status of "0", opens the game screen.
            if (tarotInfo == null) {
                activity!!.startActivity<TarotGameActivity>()
            } else {
                activity!!.startActivity<TarotDetailActivity>()
            }
        }
        
        // 我的钱包
        view!!.findViewById<LinearLayout>(R.id.walletLayout).setOnClickListener {
            activity!!.startActivity<WalletActivity>()
        }
        
        // 历史记录
        view!!.findViewById<LinearLayout>(R.id.lmHistoryLayout).setOnClickListener {
            activity!!.startActivity<AccompanyHistoryActivity>()
        }
        
        // 设置
        view!!.findViewById<LinearLayout>(R.id.settingLayout).setOnClickListener {
            activity!!.startActivity<MySettingActivity>()
        }
        
        // 头像
        view!!.findViewById<CircleImageView>(R.id.avatars).setOnClickListener {
            activity!!.startActivity<HomePageActivity>()
        }
    }
    
    /**
     * The three requests start one after another without waiting, so their results can arrive and
     * fill their views in any order.
     */
    fun loadData() {
        loadProfile()
        loadTarot()
        loadFollowList()
    }
    
    fun loadProfile() {
        // Errors and pre-execute are ignored, so on a failed request the header keeps whatever it
        // showed before.
        ApiClient.getUserInfo(PrefUtils.getUid(), "", object : ApiCallback<UserInfo> {
            override fun onException(e: ApiException?) {
            }
            
            override fun onPreExecute() {
            }
            
            override fun onComplete(code: Int, profile: UserInfo?) {
                // Skips late callbacks once the host activity is gone or finishing, and skips a
                // null profile.
                if (activity == null || activity!!.isFinishing || profile == null) return
                
                updateProfile(profile)
            }
        })
    }
    
    fun updateProfile(value: UserInfo) {
        view!!.findViewById<TextView>(R.id.tvName).text = value.name.toString()
        view!!.findViewById<TextView>(R.id.tvConstellation).text = value.constellation.toString()
        
        // 加载头像和等级图标
        Glide.with(activity!!).load(value.avatar.toString()).centerCrop().into(view!!.findViewById<CircleImageView>(R.id.avatars))
        // Both images use the activity as Glide's lifecycle owner, so their pending loads are tied
        // to that activity.
        Glide.with(activity!!).load(value.levelIcon.toString()).centerCrop().into(view!!.findViewById<ImageView>(R.id.ivLevel))
    }
    
    fun loadTarot() {
        // The account supplied by the app's EventBus manager provides the uid and token for
        // getTarotStatus. A status of "1" then calls drawTarot with the same credentials, while
        // "0" only shows the prompt text. Any other status leaves the text visible but unchanged.
        EventBus.getInstance().getAccount(object : EventBus.EventListener {
            override fun onSuccess(account: Account?) {
                if (activity == null || activity!!.isFinishing || account == null) return
                
                ApiClient.getTarotStatus(account.uid, account.token, object : ApiCallback<ApiResponse> {
                    override fun onException(e: ApiException?) {
                    }
                    
                    override fun onPreExecute() {
                    }
                    
                    override fun onComplete(code: Int, data: ApiResponse?) {
                        if (activity == null || activity!!.isFinishing || data == null) return
                        
                        // The tarot text is made visible as soon as any status response arrives,
                        // before its content is decided.
                        view!!.findViewById<TextView>(R.id.tvTarot).visibility = View.VISIBLE
                        // 抽塔罗日签
                        if ("0" == data.getValue("status")) {
                            view!!.findViewById<TextView>(R.id.tvTarot).text = "抽塔罗日签"
                        } else if ("1" == data.getValue("status")) {
                            ApiClient.drawTarot(account.uid, account.token, null, object : ApiCallback<TarotCard> {
                                override fun onException(e: ApiException?) {
                                }
                                
                                override fun onPreExecute() {
                                }
                                
                                override fun onComplete(code: Int, drawInfo: TarotCard?) {
                                    if (activity == null || activity!!.isFinishing || drawInfo == null) return
                                    
                                    // Storing the card here is what switches the tarot row click
                                    // to the detail screen.
                                    tarotInfo = drawInfo
                                    // The card name and day title are joined with a slash, so the
                                    // name "A" and title "B" show as "A/B".
                                    view!!.findViewById<TextView>(R.id.tvTarot).text = "${drawInfo.name}/${drawInfo.dayTitle}"
                                }
                            })
                        }
                    }
                })
            }
            
            override fun onError(e: ApiException) {
            }
            
            fun onStart() {
            }
        })
    }
    
    fun loadFollowList() {
        ApiClient.getFollowList("", "", 0, 10, object : ApiCallback<FollowListResponse> {
            override fun onException(e: ApiException?) {
            }
            
            override fun onPreExecute() {
            }
            
            override fun onComplete(code: Int, response: FollowListResponse?) {
                if (activity == null || activity!!.isFinishing || response == null) return
                
                // A null or empty list shows the empty-state layout instead. A non-empty list gets
                // a new FollowAdapter on every load, replacing the adapter from the previous
                // refresh.
                if (response.list != null && response.list.isNotEmpty()) {
                    view!!.findViewById<RecyclerView>(R.id.listFollow).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.emptyFollowLayout).visibility = View.GONE
                    // 设置适配器
                    view!!.findViewById<RecyclerView>(R.id.listFollow).adapter = 
                        FollowAdapter(activity!!, response.list)
                } else {
                    view!!.findViewById<RecyclerView>(R.id.listFollow).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.emptyFollowLayout).visibility = View.VISIBLE
                }
            }
        })
    }
    
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Mirrors the registration in onActivityCreated, and exceptions, such as unregistering
            // a subscriber that never registered, are swallowed.
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }
    
    companion object {
        @JvmStatic
        fun getInstance(): CenterFragment {
            // Every call creates a new fragment with no arguments.
            return CenterFragment()
        }
    }
}
