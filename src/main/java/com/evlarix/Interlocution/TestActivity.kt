/*
 * Hosts three TestFragment pages in a ViewPager, with the tab titles Tab1 to Tab3 shown by a
 * TabLayout. onCreate sets the layout and runs two setup hooks with empty bodies. initViewPager
 * then styles the status bar and connects the adapter and the tabs.
 */
package com.evlarix.Interlocution

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.adapter.TabPagerAdapter
import com.evlarix.Interlocution.fragment.TestFragment

class TestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        prepareViews()
        prepareData()
        initViewPager()
    }

    /**
     * 将ViewPager绑定到TabLayout
     */
    private fun initViewPager() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.purple_dark)
            .keyboardEnable(true)
            .init()
        // Fragments and titles are matched by position, so both lists must keep the same length
        // and order.
        val fragmentList = FragmentList()
        val tabList = TabTitleList()
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        val adapter = TabPagerAdapter(supportFragmentManager, fragmentList, tabList)
        viewPager.setAdapter(adapter)
        val tabLayout = findViewById<TabLayout>(R.id.magicIndicator)
        // setupWithViewPager builds its tabs from the pager's adapter, so the adapter has to be
        // set before this call.
        tabLayout.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }

    private fun prepareViews() {}

    private fun prepareData() {}

    /**
     * ViewPage, which is 3, is only the initial capacity; the init block adds the actual pages.
     */
    class FragmentList : ArrayList<Fragment>(ViewPage) {
        init {
            add(TestFragment())
            add(TestFragment())
            add(TestFragment())
        }
    }

    /**
     * The titles are in the same order as the fragments in FragmentList, so Tab1 labels the first
     * TestFragment.
     */
    class TabTitleList : ArrayList<String>(ViewPage) {
        init {
            add("Tab1")
            add("Tab2")
            add("Tab3")
        }
    }

    companion object {
        private const val ViewPage = 3
    }
}
