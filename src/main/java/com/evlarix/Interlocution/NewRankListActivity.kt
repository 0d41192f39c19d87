/*
 * Shows ranking lists as tabs in a ViewPager, one RankListFragment per tab returned by
 * ApiClient.getRankList. onCreate resolves a rank type from the intent's extra, its JSON or its
 * URI, then requests the list. The callback fills titles and rankMap before updateTabs builds the
 * fragments and the pager. titles, rankMap, lastWeekList and fragments are shared between the
 * callback, the fragment factory and RankPagerAdapter, so they must be filled before
 * setupViewPager runs. Tab margins are then adjusted directly on the TabLayout's child views.
 */
package com.evlarix.Interlocution

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.NewMasterRankList
import com.evlarix.Interlocution.fragment.RankListFragment
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter
import kotlinx.android.synthetic.main.activity_new_rank_list.*
import org.jetbrains.anko.dip

class NewRankListActivity : BaseFragmentActivity() {
    private var lastWeekList: ArrayList<NewMasterRankList.LastWeekBean>? = null
    private val titles = mutableListOf<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Keyed by the converted tab title, so two tabs whose titles convert to the same text share
     * the last entry's items.
     */
    private val rankMap = HashMap<String, List<NewMasterRankList.CurrentBean.ItemsBean>>()

    private var rankType = "rankList"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.color_evaluate_bg)
            .keyboardEnable(true)
            .init()

        setContentView(R.layout.activity_new_rank_list)
        initData()
        setupListeners()
        setupBackButton()
    }

    private fun initData(){
        parseRankType()
        fetchRankList()
    }

    private fun parseRankType() {
        if (intent == null) return

        // Resolution order is the string extra first, then the intent JSON if getIntentJson
        // returns one, then the URI's r query parameter, which is used only when the value is
        // still empty.
        rankType = intent.getStringExtra("r").orEmpty()

        // A non-null JSON always replaces the extra with its optString value, even when that value
        // is empty.
        getIntentJson()?.also {
            rankType = it.optString("r").orEmpty()
        }

        if (TextUtils.isEmpty(rankType)) {
            intent?.data?.let {
                rankType = it.getQueryParameter("r") ?: ""
            }
        }

        // For example, r = "week" gives "week...rankList", and no r anywhere gives "rankList".
        rankType = if (TextUtils.isEmpty(rankType))
            "rankList"
        else "$rankType...rankList"
    }
    private fun fetchRankList(){
        ApiClient.getRankList(rankType, object : ApiCallback<Any?> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onComplete(code:Int, result:Any?) {
                handleRankList(code, result as NewMasterRankList?)
            }

            fun handleRankList(code:Int, list:NewMasterRankList?) {
                // The callback may arrive after the activity is finishing; in that case the
                // loading view is left alone and nothing is built.
                if(isFinishing)  return
                hideLoading()
                // A null result only hides the loading view; no tabs are created.
                if(list == null)  return


                val cnt = list.current.size

                for (i in 0 until  cnt){
                    // An entry with a null tab_name adds neither a title nor a map entry; a null
                    // items list is stored as empty.
                    list.current[i].tab_name?.apply {

                        titles?.add(TextFormatter.convert(this))
                    }

                    list.current[i].tab_name?.apply {
                        rankMap[TextFormatter.convert(this)] = list.current[i].items.orEmpty()
                    }
                }

                lastWeekList = list.last_week
                updateTabs()
            }

            override fun onException(e:ApiException?) {
                if (isFinishing) return

                hideLoading()
                showToast(e?.message)
            }
        })
    }

    /**
     * One fragment per title. Each fragment gets the whole rankMap plus its own title. A missing
     * last_week is passed on as an empty list.
     */
    private fun updateTabs(){
        for (i in 0 until titles.size) {
            fragments.add(RankListFragment.newInstance(rankType, titles[i], rankMap, lastWeekList ?: ArrayList()))
        }
        setupViewPager()
    }

    private fun setupViewPager() {
        val adapter = RankPagerAdapter(supportFragmentManager)
        viewPager.adapter = adapter
        // setupWithViewPager creates the tab views, so the margins can only be set after it.
        tabLayout.setupWithViewPager(viewPager)

        // 设置间隔！！
        setTabMargins(tabLayout,
            startMargin = tabLayout.context.dip(10),
          endMargin =  tabLayout.context.dip(12))

    }

    private fun setTabMargins(tabLayout:TabLayout, startMargin:Int, endMargin:Int) {
        // Treats the TabLayout's first child as the strip that holds the tab views; if that child
        // is not a ViewGroup, nothing changes.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup
        tabStrip?.let {
            val childCount = it.childCount
            for (i in 0 until childCount) {
                val tabView = it.getChildAt(i)

                // 重置可能干扰的属性
                tabView.minimumWidth = 0
                // Minimum width and horizontal padding are zeroed so that only the margins space
                // the tabs.
                tabView.setPadding(0, tabView.paddingTop, 0, tabView.paddingBottom)

                val lp = tabView.layoutParams

                if (lp is ViewGroup.MarginLayoutParams) {
                    // With the caller's 10dp and 12dp, the first tab gets 10dp start and 12dp end,
                    // the last gets 12dp and 10dp, and the middle tabs get 12dp on both sides; a
                    // single tab matches case 0 first.
                    when (i) {
                        0 ->setTabMargin(lp, startMargin, endMargin)
                        it.childCount -1 -> setTabMargin(lp, endMargin, startMargin)
                        else -> setTabMargin(lp, endMargin, endMargin)
                    }
                }
            }
            // A layout pass is requested so the changed layout params take effect.
            tabLayout.requestLayout()
        }
    }

    private fun setTabMargin(lp: ViewGroup.MarginLayoutParams, left: Int, right: Int) {
        lp.marginStart = left
        lp.marginEnd = right
    }

    private fun setupListeners() {

    }

    private fun setupBackButton() {
        btnBack.setOnClickListener {
            finish()
        }
    }

    /**
     * The 1 passed to FragmentPagerAdapter is the androidx behaviour in which only the current
     * fragment is resumed; the lint suppression covers passing it as a plain literal.
     */
    @SuppressLint("WrongConstant")
    inner class RankPagerAdapter(fm: FragmentManager) : androidx.fragment.app.FragmentPagerAdapter(fm, 1) {

        /**
         * Serves fragments from the activity's list, so count and positions follow the order of
         * updateTabs, and titles share the same indexes.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence? = titles?.get(position)

        override fun getCount(): Int = fragments.size
    }
}
