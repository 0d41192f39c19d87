/*
 * Shows spread categories as tabs backed by a ViewPager. onCreateView binds the views by hand and
 * throws on the first missing id. onViewCreated sets the header texts and requests the tab
 * navigation on the io scheduler. The result reaches updateTabs on the main thread, which rebuilds
 * the parallel titles and pages lists and installs the pager adapter. The request's Disposable is
 * kept so onDestroyView can cancel it. Analytics page start and end are reported on resume, pause
 * and hidden changes.
 */
package com.evlarix.Interlocution.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewbinding.ViewBindings
import app.binding.TabPagerBinding
import app.binding.TwoTextBinding
import com.google.android.material.tabs.TabLayout
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.DivineTabData
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.net.BaseObserver
import com.evlarix.Interlocution.net.ServiceCreator
import text.TextConverter
import ui.RootViewFitter

class DivineFragment : BaseHomeFragment() {
    /**
     * Assigned in onCreateView and read by onViewCreated and updateTabs, which both run after it.
     */
    lateinit var binding: TabPagerBinding
    /**
     * Parallel to pages: the title at index i labels the page at index i.
     */
    val titles = ArrayList<String>()
    val pages = ArrayList<Fragment>()
    /**
     * Captured through doOnSubscribe and disposed in onDestroyView, so a late response does not
     * touch a destroyed binding.
     */
    private var tabRequest: Disposable? = null

    /**
     * With this behavior only the visible page reaches RESUMED, and the other pages stop at
     * STARTED.
     */
    inner class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(
        fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {

        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            return pages[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        override fun getItemPosition(item: Any): Int {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set is
            // notified.
            return POSITION_NONE
        }

        override fun getItemId(position: Int): Long {
            // FragmentPagerAdapter tags and looks up attached fragments by this id, so two tabs
            // with equal titles would map to the same fragment.
            return titles[position].hashCode().toLong()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.fragment_divine, container, false)
        // every required view is looked up in turn; the first missing id is reported
        var missingId = R.id.layout
        // On failure, missingId still holds the id being looked up, and the final throw reports
        // its resource name.
        val layout = ViewBindings.findChildViewById<View>(inflate, missingId)
        if (layout != null) {
            // childId tracks the header view currently being checked. For example, a missing
            // tvDesc leaves childId at R.id.tvDesc, and that id is reported.
            var childId = R.id.list_recommend
            var header: TwoTextBinding? = null
            if (ViewBindings.findChildViewById<RecyclerView>(layout, childId) != null) {
                childId = R.id.rl_diviner_recommend
                if (ViewBindings.findChildViewById<RelativeLayout>(layout, childId) != null) {
                    // The header binding uses the found layout view itself as its root.
                    val headerLayout = layout as RelativeLayout
                    childId = R.id.tvDesc
                    val tvDesc = ViewBindings.findChildViewById<TextView>(layout, childId)
                    if (tvDesc != null) {
                        childId = R.id.tv_recommend
                        // tv_recommend is only required to exist; the binding does not keep it.
                        if (ViewBindings.findChildViewById<TextView>(layout, childId) != null) {
                            childId = R.id.tvTitle
                            val tvTitle = ViewBindings.findChildViewById<TextView>(layout, childId)
                            if (tvTitle != null) {
                                header = TwoTextBinding(headerLayout, tvDesc, tvTitle)
                            }
                        }
                    }
                }
            }
            // header stays null when any header lookup fails.
            if (header == null) {
                throw NullPointerException("Missing required view with ID: " + layout.resources.getResourceName(childId))
            }
            // missingId is updated before each lookup, so the throw at the end names the one that
            // failed.
            missingId = R.id.pager
            val pager = ViewBindings.findChildViewById<ViewPager>(inflate, missingId)
            if (pager != null) {
                missingId = R.id.tabType
                val tabType = ViewBindings.findChildViewById<TabLayout>(inflate, missingId)
                if (tabType != null) {
                    binding = TabPagerBinding(inflate as LinearLayout, header, pager, tabType)
                    RootViewFitter.fit(activity, binding.rootLayout)
                    return binding.rootLayout
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + inflate.resources.getResourceName(missingId))
    }

    /**
     * Showing or hiding a fragment does not change its lifecycle state, so visibility changes
     * report page start and end here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            MobclickAgent.onPageStart("CardScreen")
        } else {
            MobclickAgent.onPageEnd("CardScreen")
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("CardScreen")
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("CardScreen")
    }

    override fun onDestroyView() {
        tabRequest?.dispose()
        tabRequest = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.header.secondText.text = TextConverter.convert("牌阵")
        binding.header.firstText.text = TextConverter.convert("高级塔罗牌阵")
        // The result is delivered on the main thread.
        ServiceCreator().service
            .getSpreadNavigation()
            .map { DivineTabData.parse(it.toString()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { tabRequest = it }
            .subscribe(object : BaseObserver<DivineTabData>() {
                override fun onSuccess(data: DivineTabData) {
                    updateTabs(data)
                }

                override fun onApiError(error: ApiException) {
                    showToast(error.errorMsg)
                }

                // No loading indicator is shown for this request.
                override fun showLoading() {
                }
            })
    }

    private fun updateTabs(list: DivineTabData?) {
        // Both lists are emptied before they are refilled, so they stay the same length.
        titles.clear()
        pages.clear()
        // Each tab pair's first value is its title. Its second value is passed as the "typeId"
        // argument that DivineListFragment reads in onViewCreated.
        list?.tabList?.forEach {
            titles.add(it.first)
            pages.add(DivineListFragment().apply {
                arguments = Bundle().apply {
                    putInt("typeId", it.second)
                }
            })
        }
        // With no tabs, the method returns without installing a new adapter.
        if (pages.isNullOrEmpty()) {
            return
        }
        // Pages are children of this fragment, so they are managed through childFragmentManager.
        binding.pager.adapter = TabPagerAdapter(childFragmentManager)
        // Keeps up to three pages on each side of the current one alive.
        binding.pager.offscreenPageLimit = 3
        binding.tabLayout.setupWithViewPager(binding.pager)
        // The pager opens on the last tab without animation; with 4 tabs it opens index 3.
        binding.pager.setCurrentItem(pages.size - 1, false)
    }

    companion object {
        /** The tab as the older main screen creates it. */
        @JvmStatic
        fun newInstance() = DivineFragment()
    }
}
