/*
 * A home page that shows live content in a ViewPager with a single tab holding LiveListFragment,
 * plus a rank button that opens NewRankListActivity. The source name from the "r" argument is
 * forwarded to both the list fragment and the rank screen. The pager is built one second after
 * onActivityCreated by a one-shot Timer task, which hands the work back to the UI thread.
 */
package com.evlarix.Interlocution.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.NewRankListActivity
import databinding.FragmentLiveBinding
import org.jetbrains.anko.runOnUiThread
import java.util.Timer
import java.util.TimerTask
import util.AppUtils
import util.StatusBarHelper

class LiveFragment : BaseHomeFragment() {
    /**
     * Defaults to "liveActivity" when the "r" argument is absent.
     */
    private var sourceName: String = "liveActivity"
    private lateinit var binding: FragmentLiveBinding
    /**
     * Read by the adapter's getPageTitle, so the title at index i must match fragments[i].
     */
    private val titles: ArrayList<String> = ArrayList()
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        StatusBarHelper.setStatusBar(activity)
        val arguments = arguments
        sourceName = arguments?.getString("r") ?: "liveActivity"
        val topBar = binding.topBar
        topBar.backView.visibility = View.GONE
        topBar.leftView.visibility = View.GONE
        topBar.rankLayout.visibility = View.VISIBLE
        topBar.tvRank.text = requireActivity().resources.getString(R.string.rank)
        // The TimerTask runs on a background thread. It checks context because the fragment may be
        // detached after the delay, and it cancels itself after one run.
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val context: Context? = context
                if (context != null) {
                    context.runOnUiThread { setupViewPager() }
                }
                cancel()
            }
        }, 1000)
        // rankButton was assigned in onCreateView, which runs before onActivityCreated.
        rankButton.setOnClickListener { onRankClick(this@LiveFragment, it) }
    }
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            pageType = 1
        }
    }
    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLiveBinding.inflate(inflater, container, false)
        // These fields are set here so they exist before onActivityCreated and onHiddenChanged use
        // them.
        rankButton = binding.topBar.btnRank
        recyclerView = binding.root.findViewById(R.id.list_recommend)
        contentView = binding.topBar.barLayout
        pageType = 1
        return binding.root
    }

    private fun openRankList() {
        AppUtils.logEventWithLabel(this.activity, "recommendZBS", "zhibo")
        val intent = Intent(getActivity(), NewRankListActivity::class.java)
        // Passes the same source name given to the list fragment on to the rank screen.
        intent.putExtra("r", sourceName)
        startActivity(intent)
    }

    fun getTitles(): ArrayList<String> {
        return titles;
    }

    private val fragments = ArrayList<Fragment>()
    fun setupViewPager() {
        val bundle = Bundle()
        bundle.putString("r", sourceName)
        // Clearing the list keeps a repeated call from duplicating pages.
        fragments.clear()
        val liveListFragment = LiveListFragment()
        liveListFragment.setArguments(bundle)
        fragments.add(liveListFragment)
        titles.add("全部")
        val viewPager = binding.viewPager
        // Behavior 1 is FragmentPagerAdapter's resume-only-current-fragment mode, so only the
        // visible page is resumed.
        viewPager.setAdapter(object : androidx.fragment.app.FragmentPagerAdapter(
            childFragmentManager,
            1
        ) {
            override fun getCount(): Int {
                return fragments.size
            }
            override fun getItem(i: Int): Fragment {
                return fragments.get(i)
            }
            override fun getPageTitle(i: Int): CharSequence? {
                return getTitles().get(i)
            }
            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                super.destroyItem(container, position, `object`)
            }
        })
        // The tabs take their labels from getPageTitle, which reads titles.
        binding.tabLayout.setupWithViewPager(viewPager)
    }

    private
    fun onRankClick(fragment: LiveFragment, view: View) {
        fragment.openRankList()
    }

    companion object {
        fun create(): LiveFragment {
            return LiveFragment()
        }
    }
}
