/*
 * Builds the personal center tab: it wires click handlers that open the question, tarot, wallet,
 * history, settings, profile, coupon and web screens, then fills the page from several independent
 * network requests. loadAll starts the fortune, tarot, follow-list and coupon requests, and
 * onResume refreshes only the user header. Each callback returns early once the host activity is
 * gone or finishing, or the fragment's view is null, and only then writes into views. EventBus
 * events and the wallet's activity result update the red dots and the tip banner between loads.
 * The tarot and coupon views keep state across loads: tarotInfo and the v_coupon badge.
 */
package com.evlarix.Interlocution.fragment

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.AccompanyHistoryActivity
import com.evlarix.Interlocution.MyQuestionActivity
import com.evlarix.Interlocution.HomePageActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.MySettingActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.TarotGameActivity
import com.evlarix.Interlocution.TaskCouponsActivity
import com.evlarix.Interlocution.WebBrowserActivity
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.FollowListResponse
import com.evlarix.Interlocution.api.FortuneScore
import com.evlarix.Interlocution.api.TarotCard
import com.evlarix.Interlocution.api.model.CouponList
import com.evlarix.Interlocution.adapter.FollowAdapter
import com.evlarix.Interlocution.entity.Coupon
import com.evlarix.Interlocution.entity.EventChecker
import com.evlarix.Interlocution.entity.FollowItem
import com.evlarix.Interlocution.entity.UserInfo
import com.evlarix.Interlocution.entity.SignedInUser
import com.evlarix.Interlocution.manager.CallbackRegistry
import com.evlarix.Interlocution.utils.DensityUtils
import com.evlarix.Interlocution.utils.PrefUtils
import com.evlarix.Interlocution.utils.text.TextFormatter
import com.evlarix.Interlocution.view.CirclePercentView
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * The fragment registers with EventBus and binds listeners in onActivityCreated, then loads data.
 * It unregisters in onDestroy, so events can reach it only while it is registered.
 */
class CenterFragment : BaseHomeFragment() {
    /**
     * Set only when a drawn card loads in loadTarot; it stays null if the status is "0" or no
     * account is returned.
     */
    private var tarotInfo: TarotCard? = null
    /**
     * Sent as the "r" extra on launched screens, and passed to the user-info and follow-list
     * requests and to FollowAdapter.
     */
    private var source = "mycenter"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.fragment_center, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        try {
            // EventBus throws if the same subscriber is registered twice; the catch lets a
            // repeated onActivityCreated carry on.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
        // Listeners and the horizontal layout manager are set before the requests start, so the
        // follow list already has a layout manager when its adapter arrives.
        initClickListeners()
        loadAll()
    }

    override fun onResume() {
        super.onResume()
        // Only the name, constellation and avatar are refetched on each resume. Fortune, tarot,
        // follows and coupon wait for onRefresh.
        loadUserInfo()
    }

    override fun onRefresh() {
        super.onRefresh()
        // The tip banner follows the stored preference on every refresh; the wallet's activity
        // result applies the same rule.
        if (view?.findViewById<View>(R.id.tvTip) as TextView? != null) {
            (view!!.findViewById<View>(R.id.tvTip) as TextView).visibility = if (PrefUtils.isTipVisible()) View.VISIBLE else View.GONE
        }
        loadAll()
    }

    fun initClickListeners() {
        // Listeners are not bound once the host activity is finishing.
        if (activity != null && activity!!.isFinishing) {
            return
        }
        // Horizontal orientation makes the followed-people row scroll sideways.
        val layoutManager = LinearLayoutManager(activity!!)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        (view!!.findViewById<View>(R.id.listFollow) as RecyclerView).layoutManager = layoutManager
        (view!!.findViewById<View>(R.id.myAskLayout) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Opening the questions screen clears notice 13 and hides both ask markers.
                // onEvent reads the same notice count to decide whether askDot returns.
                MyApplication.getInstance().clearNotice(13)
                val intent = Intent(activity!!, MyQuestionActivity::class.java)
                activity!!.startActivity(intent)
                (view!!.findViewById<View>(R.id.askDot) as View).visibility = View.GONE
                (view!!.findViewById<View>(R.id.v_ask) as TextView).visibility = View.GONE
            }
        })
        (view!!.findViewById<View>(R.id.tarotItemLayout) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (tarotInfo == null) {
                    val intent = Intent(activity, TarotGameActivity::class.java)
                    intent.putExtra("r", source)
                    activity!!.startActivity(intent)
                } else {
                    val intent = Intent(activity, TarotGameActivity::class.java)
                    intent.putExtra("r", source)
                    activity!!.startActivity(intent)
                }
            }
        })
        (view!!.findViewById<View>(R.id.walletLayout) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                // A uid of "-1" blocks the wallet with a toast instead of opening it.
                if (TextUtils.equals(PrefUtils.getUid(), "-1")) {
                    showToast("信息获取失败，请重启APP")
                    return
                }
                val intent = Intent(activity, com.evlarix.Interlocution.activity.WalletActivity::class.java)
                intent.putExtra("type", "internal")
                intent.putExtra("r", source)
                // Request code 1 is the one onActivityResult checks before it refreshes the tip
                // banner.
                startActivityForResult(intent, 1)
            }
        })
        (view!!.findViewById<View>(R.id.lmHistoryLayout) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity!!.startActivity<AccompanyHistoryActivity>("r" to source)
            }
        })
        (view!!.findViewById<View>(R.id.settingLayout) as LinearLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity!!.startActivity<MySettingActivity>()
            }
        })
        (view!!.findViewById<View>(R.id.llHead) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                activity!!.startActivity<HomePageActivity>()
            }
        })
        (view!!.findViewById<View>(R.id.ll_coupon) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null && activity!!.isFinishing) {
                    return
                }
                val intent = Intent(activity!!, TaskCouponsActivity::class.java)
                intent.putExtra("r", source)
                // After launch, the v_coupon badge below goes back to its wrap-content text form,
                // the same form used when no new coupon exists. The red dot and the viewed flag
                // are cleared as well.
                startActivity(intent)
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).text = TextFormatter.format("来抢免费提问券")
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).setBackgroundResource(0)
                view!!.findViewById<View>(R.id.couponDot).visibility = View.GONE
                PrefUtils.setCouponViewed()
            }
        })
        // The red dot shows until the coupon screen has been opened once and PrefUtils records it
        // as viewed.
        if (!PrefUtils.isCouponViewed()) {
            view!!.findViewById<View>(R.id.couponDot).visibility = View.VISIBLE
        }
        (view!!.findViewById<View>(R.id.testLayout) as LinearLayout).setOnClickListener { }
        (view!!.findViewById<View>(R.id.ll_xingyun_good) as LinearLayout).setOnClickListener {
            val intent = Intent(activity, WebBrowserActivity::class.java)
            // This flag tells Android the launch is not a user action, so the current activity's
            // onUserLeaveHint is not called.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("url", "https://short.example/goods")
            startActivity(intent)
        }
        (view!!.findViewById<View>(R.id.ll_order) as LinearLayout).setOnClickListener {
            val intent = Intent(activity, WebBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("url", "https://m.shop.example/order/list?r=app")
            startActivity(intent)
        }
    }

    /**
     * The target is score * 100f / 100, so 73 gives 73f. The ring animates from 0 to that value
     * over 500 ms through the view's "percentage" property. The three animators below follow the
     * same rule for their own rings.
     */
    private fun animateScore(score: Int) {
        val animator = ObjectAnimator.ofFloat(view?.findViewById<CirclePercentView>(R.id.cpvScore), "percentage", 0f, score * 100f / 100)
        animator.duration = 500
        animator.start()
    }

    private fun animateLoveScore(score: Int) {
        val animator = ObjectAnimator.ofFloat(view?.findViewById<CirclePercentView>(R.id.cpvLoveScore), "percentage", 0f, score * 100f / 100)
        animator.duration = 500
        animator.start()
    }

    private fun animateCareerScore(score: Int) {
        val animator = ObjectAnimator.ofFloat(view?.findViewById<CirclePercentView>(R.id.cpvCareerScore), "percentage", 0f, score * 100f / 100)
        animator.duration = 500
        animator.start()
    }

    private fun animateWealthScore(score: Int) {
        val animator = ObjectAnimator.ofFloat(view?.findViewById<CirclePercentView>(R.id.cpvWealthScore), "percentage", 0f, score * 100f / 100)
        animator.duration = 500
        animator.start()
    }

    /**
     * The four requests run independently and may complete in any order. Each callback checks the
     * view on its own, so no step depends on another's result.
     */
    fun loadAll() {
        loadFortune()
        loadTarot()
        loadFollowList()
        loadCoupon()
    }

    private fun loadFortune() {
        val userProfile = MyApplication.getInstance().person
        // The birth date comes from the application's stored person, and isLunar is sent as 1 or
        // 0.
        ApiClient.getTodayFortune(userProfile.year, userProfile.month, userProfile.day, if (userProfile.isLunar) 1 else 0, 0, object : ApiCallback<FortuneScore> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, data: FortuneScore?) {
                onFortuneLoaded(code, data)
            }

            override fun onException(exception: ApiException?) {}
            fun onFortuneLoaded(code: Int, fortune: com.evlarix.Interlocution.api.FortuneScore?) {
                // Responses can arrive after the activity or the view is gone, so the result is dropped then.
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                // A null fortune leaves the previous scores and text on screen.
                if (fortune != null) {
                    renderFortune(fortune)
                }
            }
        })
    }

    /**
     * Sets the max score, animates the four rings from 0 and fills the suitable/avoid lines. Each
     * call replaces the two click listeners so they open the latest todayLuckUri.
     */
    private fun renderFortune(value: com.evlarix.Interlocution.api.FortuneScore) {
        (view!!.findViewById<View>(R.id.tvMaxScore) as TextView).text = value.maxScore.toString()
        animateScore(value.score.toInt())
        animateLoveScore(value.loveScore.toInt())
        animateCareerScore(value.careerScore.toInt())
        animateWealthScore(value.wealthScore.toInt())
        (view!!.findViewById<View>(R.id.tvY) as TextView).text = TextFormatter.format("宜：" + value.suitable)
        (view!!.findViewById<View>(R.id.tvJ) as TextView).text = TextFormatter.format("忌：" + value.avoid)
        (view!!.findViewById<View>(R.id.rlFortune) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The card and the max-score text open the same URI through openUrl.
                openUrl(value.todayLuckUri)
            }
        })
        (view!!.findViewById<View>(R.id.tvMaxScore) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                openUrl(value.todayLuckUri)
            }
        })
    }

    /**
     * Exceptions from opening the URI are swallowed, so a bad URI does nothing instead of crashing
     * the tab.
     */
    private fun openUrl(s: String) {
        try {
            DensityUtils.openUri(activity as Activity?, s)
        } catch (e: Exception) {
        }
    }

    private fun loadCoupon() {
        // Only the first returned coupon is examined below.
        ApiClient.getCouponList(0, 1, 0, "", object : ApiCallback<CouponList> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, data: CouponList?) {
                onCouponLoaded(code, data)
            }

            // On failure the badge takes its text form, so a stale red dot from an earlier load
            // does not remain.
            override fun onException(exception: ApiException?) {
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).text = TextFormatter.format("来抢免费提问券")
                (view!!.findViewById<View>(R.id.v_coupon) as TextView).setBackgroundResource(0)
            }

            fun onCouponLoaded(code: Int, list: CouponList?) {
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                // A null list or null coupons leaves the badge as it was; an empty list falls
                // through to the text form.
                if (list != null && list.coupons != null) {
                    if (list.coupons.size > 0) {
                        // A red dot shows only when the newest coupon's id differs from the id
                        // stored in PrefUtils. A matching id falls through to the text label.
                        val coupon = list.coupons[0] as Coupon?
                        if (coupon != null && coupon.id != PrefUtils.getLastCouponId()) {
                            (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.width = DensityUtils.dip2px(activity!!, 10f)
                            (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.height = DensityUtils.dip2px(activity!!, 10f)
                            (view!!.findViewById<View>(R.id.v_coupon) as TextView).text = ""
                            (view!!.findViewById<View>(R.id.v_coupon) as TextView).background = ContextCompat.getDrawable(activity!!, R.drawable.circle_red_dot)
                            // Returning here skips the text-form reset below, so the 10dp dot
                            // stays.
                            return
                        }
                    }
                    (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    (view!!.findViewById<View>(R.id.v_coupon) as TextView).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    (view!!.findViewById<View>(R.id.v_coupon) as TextView).text = TextFormatter.format("来抢免费提问券")
                    (view!!.findViewById<View>(R.id.v_coupon) as TextView).setBackgroundResource(0)
                }
            }
        })
    }

    /**
     * The request uses the stored uid and source. A null result or a gone view leaves the header
     * unchanged.
     */
    fun loadUserInfo() {
        val userProfile = MyApplication.getInstance().person
        ApiClient.getUserInfo(PrefUtils.getUid(), source, object : ApiCallback<UserInfo> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, data: UserInfo?) {
                onUserInfoLoaded(code, data)
            }

            override fun onException(exception: ApiException?) {}
            fun onUserInfoLoaded(code: Int, userInfo: UserInfo?) {
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                if (userInfo != null) {
                    bindUserInfo(userInfo)
                }
            }
        })
    }

    /**
     * With no label the name has more room. A 7-character name shows its first 5 characters plus
     * "...", and a 6-character name shows whole. With a label, names longer than 4 are cut to 4
     * plus "...".
     */
    fun bindUserInfo(value: UserInfo) {
        if (TextUtils.isEmpty(value.label)) {
            if (value.name?.length!! > 6) {
                (view!!.findViewById<View>(R.id.tvName) as TextView).text = value.name.toString().substring(0, 5) + "..."
            } else {
                (view!!.findViewById<View>(R.id.tvName) as TextView).text = value.name.toString()
            }
        } else if (value.name?.length!! > 4) {
            (view!!.findViewById<View>(R.id.tvName) as TextView).text = value.name.toString().substring(0, 4) + "..."
        } else {
            (view!!.findViewById<View>(R.id.tvName) as TextView).text = value.name.toString()
        }
        (view!!.findViewById<View>(R.id.tvConstellation) as TextView).text = value.constellation
        // Glide loads the avatar URL center-cropped into the circular image view, tied to the
        // activity's lifecycle.
        Glide.with(activity!!).load(value.avatar.toString()).centerCrop().into(view!!.findViewById<View>(R.id.avatars) as CircleImageView)
    }

    private fun loadTarot() {
        // Two-step chain: the account comes from CallbackRegistry, then its uid and token fetch
        // the daily tarot status. A null account or a finishing activity stops the chain.
        CallbackRegistry.getInstance().loadAccount(object : CallbackRegistry.CardDrawCallback {
            override fun onSuccess(account: SignedInUser?) {
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                if (account != null) {
                    ApiClient.getTarotStatus(account.uid, account.token, object : ApiCallback<ApiResponse> {
                        override fun onPreExecute() {}
                        override fun onComplete(code: Int, data: ApiResponse?) {
                            onTarotStatusLoaded(code, data)
                        }

                        override fun onException(exception: ApiException) {}
                        fun onTarotStatusLoaded(code: Int, response: ApiResponse?) {
                            if (activity == null || activity!!.isFinishing || view == null) {
                                return
                            }
                            if (response != null) {
                                (view!!.findViewById<View>(R.id.tvTarot) as TextView).visibility = View.VISIBLE
                                // Status "0" shows the draw prompt, and "1" fetches the already
                                // drawn card. Any other status leaves tvTarot visible with its
                                // previous text.
                                if ("0" == response.getValue("status")) {
                                    (view!!.findViewById<View>(R.id.tvTarot) as TextView).text = TextFormatter.format("抽塔罗日签")
                                } else if ("1" == response.getValue("status")) {
                                    // The drawn card's name and day title replace the label, and
                                    // the card is kept in tarotInfo.
                                    ApiClient.drawTarot(account.uid, account.token, null, object : ApiCallback<TarotCard> {
                                        override fun onPreExecute() {}
                                        override fun onComplete(code: Int, data: TarotCard?) {
                                            onTarotLoaded(code, data)
                                        }

                                        override fun onException(exception: ApiException) {}
                                        fun onTarotLoaded(code: Int, result: TarotCard?) {
                                            if (activity == null || activity!!.isFinishing || view == null) {
                                                return
                                            }
                                            if (result != null) {
                                                tarotInfo = result
                                                (view!!.findViewById<View>(R.id.tvTarot) as TextView).text = result.name + "/" + result.dayTitle
                                            }
                                        }
                                    })
                                }
                            }
                        }
                    })
                }
            }

            // Account errors are ignored, so the tarot label keeps whatever it showed before.
            override fun onError(e: ApiException) {}
            override fun onStart() {}
        })
    }

    private fun loadFollowList() {
        // The follow list is requested with source and the arguments shown here; a null response
        // changes nothing on screen.
        ApiClient.getFollowList(source, "", 0, 10, object : ApiCallback<FollowListResponse> {
            override fun onPreExecute() {}
            override fun onComplete(code: Int, data: FollowListResponse?) {
                onFollowLoaded(code, data)
            }

            override fun onException(exception: ApiException) {}
            fun onFollowLoaded(code: Int, followList: com.evlarix.Interlocution.api.FollowListResponse?) {
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }
                if (followList != null) {
                    // A null or empty list hides the row and shows the empty-state layout instead.
                    if (followList.list != null && followList.list.size > 0) {
                        (view!!.findViewById<View>(R.id.listFollow) as RecyclerView).visibility = View.VISIBLE
                        view!!.findViewById<View>(R.id.emptyFollowLayout).visibility = View.GONE
                        (view!!.findViewById<View>(R.id.listFollow) as RecyclerView).adapter = FollowAdapter(activity!!, followList.list as ArrayList<FollowItem>).also {
                            it.setSource(source)
                        }
                    } else {
                        (view!!.findViewById<View>(R.id.listFollow) as RecyclerView).visibility = View.GONE
                        view!!.findViewById<View>(R.id.emptyFollowLayout).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the wallet screen returns, the tip banner is re-read from PrefUtils, whatever the
        // result code.
        if (requestCode == 1 && (view?.findViewById<View>(R.id.tvTip) as TextView?) != null) {
            (view!!.findViewById<View>(R.id.tvTip) as TextView).visibility = if (PrefUtils.isTipVisible()) View.VISIBLE else View.GONE
        }
    }

    /**
     * EventBus delivers ApiResponse events here while the fragment is registered. Events arriving
     * with no view are ignored.
     */
    @Subscribe
    fun onEvent(response: ApiResponse?) {
        if (view == null) {
            return
        }
        // REDDOT_MYCONSULT shows askDot only while notice 13's count is nonzero. BE_ANSWERED
        // always shows askDot and the v_ask label, until the questions screen is opened.
        if (response != null && EventChecker.isType(response, "REDDOT_MYCONSULT")) {
            val count = MyApplication.getInstance().getNoticeCount(13)
            (view!!.findViewById<View>(R.id.askDot) as View).visibility = if (count == 0) View.GONE else View.VISIBLE
        } else if (EventChecker.isType(response, "BE_ANSWERED")) {
            (view!!.findViewById<View>(R.id.askDot) as View).visibility = View.VISIBLE
            (view!!.findViewById<View>(R.id.v_ask) as TextView).visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // The catch absorbs EventBus's error for a subscriber that was never registered.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    companion object
}
