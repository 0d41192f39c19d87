/*
 * Keeps the main screen's tab views in step with the selected tab and logs an analytics event for
 * each of the five known tab indexes. Taps on a tab do nothing here.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.view.MainTabHost
import com.umeng.analytics.MobclickAgent

class MainTabSelectListener(private val activity: MainActivity) : MainTabHost.OnTabChangedListener {
    override fun onTabClick(index: Int) {}

    override fun onTabChanged(index: Int) {
        // Each child is visited, so the chosen tab is marked selected and every other tab is
        // cleared.
        for (i in 0 until activity.binding.tabHost.tabCount) {
            val childAt = (activity.binding.tabHost).getChildAt(i)
            if (null != childAt) {
                childAt.isSelected = i == index
            }
        }

        // Indexes outside 0 to 4 update the selection but send no event.
        when (index) {
            0 -> MobclickAgent.onEvent(activity.applicationContext, "tab_main")
            1 -> MobclickAgent.onEvent(activity.applicationContext, "tab_live")
            2 -> MobclickAgent.onEvent(activity.applicationContext, "tab_divine")
            3 -> MobclickAgent.onEvent(activity.applicationContext, "tab_msg")
            4 -> MobclickAgent.onEvent(activity.applicationContext, "tab_center")
        }
    }

}
