/*
 * Shows a tabbed divination screen. It fetches the divine types from ApiClient and builds one
 * DivineListFragment page per type in a ViewPager, with a TabLayout whose tabs carry the type
 * names. The titles and fragments lists are shared state: setItems fills them and
 * DivinePagerAdapter reads them, so the adapter is installed only after both lists are filled. A
 * broadcast receiver, registered in onActivityCreated and unregistered in onDestroy, reruns
 * loadData on either of two actions. Every view lookup goes through findCachedView, whose cache is
 * emptied in onDestroyView.
 */
package com.evlarix.Interlocution.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.DivineTypeResult
import com.evlarix.Interlocution.entity.DivineType

import org.jetbrains.anko.dip

class DivineFragment: BaseHomeFragment() {

    /**
     * Maps a view id to the view found for it. The map is created lazily on first lookup and
     * emptied when the view hierarchy is destroyed.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Kept parallel to fragments: index i holds the tab title of page i.
     */
    private var titles: ArrayList<String> = ArrayList<String>()
    private var fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Both registered actions lead to the same full reload, which rebuilds the tabs from fresh
     * data.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.telvito.updatetarotgame" || intent.action == "com.telvito.login") {
                loadData()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The header views are looked up once here and stored in inherited properties, before the
        // view is returned to the framework.
        return inflater.inflate(R.layout.master_divine_older, null)?.let {
            dateLayout = it.findViewById(R.id.dateLayout) as RelativeLayout
            tvDate = it.findViewById(R.id.tvDate) as TextView
            tvDay = it.findViewById(R.id.tvDay) as TextView
            tarotLayout = it.findViewById(R.id.tarotLayout) as RelativeLayout
            tvTarotDate = it.findViewById(R.id.tvTarotDate) as TextView
            tvTarotName = it.findViewById(R.id.tvTarotName) as TextView
            ivTarot = it.findViewById(R.id.ivTarot) as ImageView
            it
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Registration happens here and is undone in onDestroy, so the receiver lives from
        // activity creation to fragment destruction.
        IntentFilter().run {
            addAction("com.telvito.updatetarotgame")
            addAction("com.telvito.login")
            requireActivity().registerReceiver(updateReceiver, this)
        }
        (findCachedView(R.id.tvTitle) as TextView).text = "占卜"
        (findCachedView(R.id.tvDesc) as TextView).text = ""

        loadData()
    }

    fun loadData() {
        // The loading indicator is hidden on both success and failure. A failure, a null result or
        // a finishing activity leaves the current tabs as they are.
        ApiClient.getDivineTypes(object : ApiCallback<DivineTypeResult> {
            override fun onPreExecute() {
                showLoading("")
            }

            override fun onComplete(code: Int, result: DivineTypeResult?) {
                hideLoading()
                // Checked before touching views because the response can arrive after the fragment
                // has left its activity.
                if (activity != null && !requireActivity().isFinishing) {
                    result?.let {
                        setItems(it.items)
                    }
                }
            }

            override fun onException(e: ApiException?) {
                hideLoading()
            }
        })
    }

    fun setItems(items: ArrayList<DivineType>) {
        // An empty list returns early, so the pages already shown stay on screen instead of being
        // replaced by an empty pager.
        if (items.size == 0) {
            return
        }
        // Both lists are cleared and refilled together so that index i still pairs a title with
        // its fragment.
        titles.clear()
        fragments.clear()
        // Each type gets its own list fragment keyed by the type id, and its name becomes the tab
        // title. After the loop a new adapter is set, and a page limit of 4 keeps up to four pages
        // on each side alive.
        for (t in items) {
            titles.add(t.name)
            fragments.add(DivineListFragment.newInstance(t.id))
        }
        (findCachedView(R.id.pager) as ViewPager).offscreenPageLimit = 4
        (findCachedView(R.id.pager) as ViewPager).adapter = DivinePagerAdapter(childFragmentManager)
        (findCachedView(R.id.tabType) as TabLayout).setupWithViewPager(findCachedView(R.id.pager) as ViewPager)
        // Margins are applied only after setupWithViewPager, because the tab views exist only from
        // then on. dip turns 10 and 12 dp into pixels for the screen density.
        setTabMargins(findCachedView(R.id.tabType) as TabLayout, (findCachedView(R.id.tabType) as TabLayout).context.dip(10), (findCachedView(R.id.tabType) as TabLayout).context.dip(12))
    }

    //修改tablayout底部指示器的宽度
    fun setTabMargins(tabs: TabLayout, leftDip: Int, rightDip: Int) {
        // The TabLayout's first child is treated as the strip that holds one view per tab. If it
        // is not a ViewGroup, nothing changes and no relayout is requested. With the values from
        // setItems and three tabs, the first tab gets start 10dp and end 12dp, the middle tab
        // 12/12 and the last 12/10. A single tab takes the first-tab branch, and zero tabs skip
        // the loop.
        var tabLayout = tabs.getChildAt(0)
        if (tabLayout is ViewGroup) {
            (tabLayout as ViewGroup).run {
                var childCount = childCount
                //tab的个数
                    for (i in 0..(childCount - 1)) {
                        //获得每个tab
                        val tab = getChildAt(i)
                        // Zeroing the minimum width and the horizontal padding lets each tab
                        // shrink to its content, so the spacing comes only from the margins.
                        tab.minimumWidth = 0
                        tab.setPadding(0, tab.paddingTop, 0, tab.paddingBottom)
                        // Tabs whose layout params carry no margins keep only the width and
                        // padding changes.
                        if (tab.layoutParams is ViewGroup.MarginLayoutParams) {
                            val p = tab.layoutParams as ViewGroup.MarginLayoutParams
                            if (i == 0) {
                                setMargins(p, leftDip, rightDip)
                            } else if (i == childCount-1) {
                                setMargins(p, rightDip, leftDip)
                            } else {
                                setMargins(p, rightDip, rightDip)
                            }
                        }
                    }
            }
            // Needed so the new padding and margins take effect.
            tabs.requestLayout()
        }
    }

    /**
     * From API 17 it sets relative start and end margins, which mirror in right-to-left layouts.
     * Older versions fall back to fixed left and right margins.
     */
    fun setMargins(v: ViewGroup.MarginLayoutParams, l: Int, r: Int) {
        v.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                v.marginStart = l
                v.marginEnd = r
            } else {
                leftMargin = l
                rightMargin = r
            }
        }
    }

    /**
     * Reads the outer titles and fragments lists directly, so its count and titles follow those
     * lists.
     */
    inner class DivinePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragments.get(position)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles.get(position)
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * FragmentPagerAdapter tags and reuses page fragments by this id. Deriving it from the
         * title ties a type to its page even when a reload shifts positions.
         */
        override fun getItemId(position: Int): Long {
            return titles.get(position).hashCode().toLong()
        }

        /**
         * Reporting every item as gone makes the pager drop and rebuild its pages on any data-set
         * change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The empty catch swallows that and any other exception.
        try {
            activity?.unregisterReceiver(updateReceiver)
        } catch (e: Exception) { }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A cached null is looked up again on the next call, so only views that were found stay in
     * effect. When the fragment has no view yet, it returns null without caching.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(id)
        if (v == null) {
            v = (view ?: return null).findViewById(id)
            viewCache?.put(id, v)
        }
        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache here stops it from handing out views of the destroyed hierarchy once
        // a new view is created.
        clearViewCache()
    }

    companion object {
        /**
         * A plain factory with no arguments that Java callers can call as a static method.
         */
        @JvmStatic
        fun create(): DivineFragment {
            return DivineFragment()
        }
    }
}
