/*
 * Posts the selected tab's position as a boxed Integer to the default greenrobot EventBus;
 * unselecting and reselecting a tab do nothing.
 */
package com.evlarix.Interlocution.fragment

import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus

internal class TabSelectedListener :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        EventBus.getDefault().post(if (tab != null) java.lang.Integer.valueOf(tab.position) else null)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
