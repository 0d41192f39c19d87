/*
 * Shows a tabbed ranking screen. The rank type comes from the launching intent, one network
 * request loads the ranking, and each named tab in the response becomes a RankListFragment page in
 * a ViewPager linked to the TabLayout. The request runs on the IO scheduler and its callbacks run
 * on the main thread. There the tab names, per-tab items and last-week list are gathered into
 * activity fields. RankPagerAdapter reads the fragments and tabNames lists directly, so both must
 * be filled index for index before the adapter is attached.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.NewMasterRankList
import com.evlarix.Interlocution.api.parser.NewMasterRankListParser
import com.evlarix.Interlocution.fragment.RankListFragment
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import com.evlarix.Interlocution.utils.DeepLinkUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import y4.ActivityRankListBinding

class NewRankListActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivityRankListBinding

    /**
     * Tab titles in response order. Index i matches fragments[i], and the pager adapter relies on
     * this for page titles.
     */
    private val tabNames = mutableListOf<String>()
    private val fragments = ArrayList<Fragment>()
    private var lastWeekList: ArrayList<NewMasterRankList.LastWeekBean>? = null
    /**
     * Items for each tab, keyed by tab name. If a name repeats, the map keeps the items of the
     * last tab with that name.
     */
    private val tabItems = HashMap<String, List<NewMasterRankList.CurrentBean.ItemsBean>>()
    /**
     * Sent as the ranking type in the request and passed to every fragment. readRankType replaces
     * this default.
     */
    private var rankType: String = "rankList"

    @SuppressLint("WrongConstant")
    inner class RankPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager, 1) {
        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int): CharSequence? {
            return tabNames[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate_bg)
            .keyboardEnable(true)
            .init()
        binding = ActivityRankListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs after setContentView because the request's success path fills binding.viewPager and
        // binding.tabLayout.
        initData()
        initPlaceholder()
        setupClickListeners()
    }

    private fun initData() {
        readRankType()
        requestRankList()
    }

    /**
     * Takes "r" from the intent extra. A non-null intent JSON then replaces it, even with an empty
     * value. The data URI's "r" query parameter is used only when the result is still empty. A
     * value such as "weekly" becomes "weekly...rankList", and if nothing is found the type is
     * "rankList".
     */
    private fun readRankType() {
        if (intent == null) return
        rankType = intent.getStringExtra("r") ?: ""
        val json = getIntentJson()
        if (json != null) {
            rankType = json.optString("r") ?: ""
        }
        if (TextUtils.isEmpty(rankType)) {
            val data = intent.data
            if (data != null) {
                rankType = data.getQueryParameter("r") ?: ""
            }
        }
        rankType = if (!TextUtils.isEmpty(rankType)) {
            "${rankType}...rankList"
        } else {
            "rankList"
        }
    }

    private fun initPlaceholder() {
    }

    private fun setupClickListeners() {
        binding.back.setOnClickListener { v -> onBackClicked(this@NewRankListActivity, v) }
    }

    private fun onBackClicked(activity: NewRankListActivity, v: View) {
        activity.finish()
    }

    /**
     * The observer's showLoading shows progress. Success and API error both hide it again, but
     * each first returns early if the activity is finishing, so no views are touched after close.
     * A null parse result leaves the pager empty.
     */
    private fun requestRankList() {
        ServiceCreator().service
            .getLiveMasterRankingListV2(rankType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<JsonObject>() {
                override fun onApiError(error: ApiException) {
                    if (isFinishing) return
                    hideProgress()
                    showToast(error.errorMsg)
                }

                override fun showLoading() {
                    showProgress()
                }

                override fun onSuccess(response: JsonObject) {
                    if (isFinishing) return
                    hideProgress()
                    val rankList = NewMasterRankListParser().parse(response.toString())
                    if (rankList != null) {
                        // A tab without a name is skipped completely. A named tab with null items
                        // gets a title but no map entry.
                        for (i in 0 until rankList.current.size) {
                            val name = rankList.current[i].tab_name
                            name?.let { tabNames.add(it) }
                            name?.let { n -> rankList.current[i].items?.let { tabItems[n] = it } }
                        }
                        lastWeekList = rankList.last_week
                        setupViewPager()
                    }
                }
            })
    }

    private fun setupViewPager() {
        // Each fragment gets the whole tabItems map and picks its list by name. A missing
        // last_week is passed on as an empty list.
        for (i in 0 until tabNames.size) {
            val fragment = RankListFragment.newInstance(rankType, tabNames[i], tabItems, lastWeekList ?: ArrayList())
            fragments.add(fragment)
        }
        // Only called from the success callback of the single request made in onCreate. A second
        // call would append another set of fragments.
        val adapter = RankPagerAdapter(this@NewRankListActivity.supportFragmentManager)
        binding.viewPager.adapter = adapter
        binding.tabLayout.setupWithViewPager(binding.viewPager)
        // 10dp and 12dp are converted to pixels. This must run after setupWithViewPager, because
        // the tab views do not exist before then.
        applyTabPadding(binding.tabLayout, DeepLinkUtils.dp2px(binding.tabLayout.context, 10f), DeepLinkUtils.dp2px(binding.tabLayout.context, 12f))
    }

    private fun setTabMargins(marginLayoutParams: ViewGroup.MarginLayoutParams, startMargin: Int, endMargin: Int) {
        // marginStart and marginEnd follow layout direction, so in right-to-left layouts the outer
        // gaps swap sides.
        marginLayoutParams.marginStart = startMargin
        marginLayoutParams.marginEnd = endMargin
    }

    /**
     * Treats the TabLayout's first child as the strip holding one view per tab. Each tab loses its
     * minimum width and side padding, then gets margins. The first tab gets start reduceWidth and
     * end extraWidth, the last tab the mirror of that, and middle tabs extraWidth on both sides.
     * With three tabs the start/end margins are 10/12, 12/12 and 12/10 dp. A single tab matches
     * index 0 first. requestLayout applies the layout params that were changed in place.
     */
    private fun applyTabPadding(tabLayout: TabLayout, reduceWidth: Int, extraWidth: Int) {
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val tabCount = tabStrip.childCount
            for (index in 0 until tabCount) {
                val tabView = tabStrip.getChildAt(index)
                tabView.minimumWidth = 0
                tabView.setPadding(0, tabView.paddingTop, 0, tabView.paddingBottom)
                if (tabView.layoutParams is ViewGroup.MarginLayoutParams) {
                    val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
                    when (index) {
                        0 -> setTabMargins(layoutParams, reduceWidth, extraWidth)
                        tabCount - 1 -> setTabMargins(layoutParams, extraWidth, reduceWidth)
                        else -> setTabMargins(layoutParams, extraWidth, extraWidth)
                    }
                }
            }
            tabLayout.requestLayout()
        }
    }
}
