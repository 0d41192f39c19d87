/*
 * Horizontal bar whose clicks switch among five fragments shown in one container. Each child's tag
 * must hold its Int position. onClick writes that position into currentTab, and the setter
 * detaches the previous fragment, then reuses or creates the new one under a tag built from
 * containerId and position, and then notifies the listener. fragmentManager, tabCallback and
 * containerId must be set before the first switch, or no fragment is shown.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.evlarix.Interlocution.fragment.DivineFragment
import com.evlarix.Interlocution.fragment.HomeFragment
import com.evlarix.Interlocution.fragment.NewCenterFragment
import com.evlarix.Interlocution.fragment.NewMessageFragment
import com.evlarix.Interlocution.fragment.QuestionListFragment

class MainTabHost(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    View.OnClickListener {
    private var tabChangedListener: OnTabChangedListener? = null

    var fragmentManager: FragmentManager? = null
    var tabCallback: TabHostCallback? = null

    /**
     * Starts at -1, so the first assignment always switches and nothing is detached. Setting the
     * current value again returns without a transaction or a callback.
     */
    var currentTab = -1
        set(position) {
            if (position == field) {
                return
            }
            val fm = fragmentManager
            val tabCallback = tabCallback
            // If either is null, the fragments stay as they are, but the position is still
            // recorded and the listener is still called.
            if (fm != null && tabCallback != null) {
                val ft = fm.beginTransaction()
                ft.setReorderingAllowed(true)
                if (field >= 0) { // field 指向之前的tab
                    val f = fm.findFragmentByTag("main_tab:$containerId:$field")
                    if (f != null) {
                        ft.detach(f)
                    }
                } // 处理之前的tab
                // Example: with containerId 7, going from tab 0 to tab 2 detaches "main_tab:7:0"
                // and adds or reattaches "main_tab:7:2".
                val tag = "main_tab:$containerId:$position"
                var f = fm.findFragmentByTag(tag)
                if (f == null) {
                    // A position outside 0..4 throws before field is updated, so the recorded tab
                    // does not change.
                    f = when (position) {
                        0 -> HomeFragment()
                        1 -> QuestionListFragment()
                        2 -> DivineFragment()
                        3 -> NewMessageFragment()
                        4 -> NewCenterFragment()
                        else -> throw IllegalArgumentException()
                    }
                    ft.add(containerId, f, tag)
                } // 找到position对应fragment，如果不存在，则构造并添加
                // Detaching instead of removing keeps each created fragment in the manager, so
                // switching back finds it by tag rather than building it again.
                ft.attach(f)
                ft.commitAllowingStateLoss() // 添加并显示对应position的fragment
            } // 获取 fragment manager 和 tab callback
            field = position // update current tab
            if (tabChangedListener != null) { // 监听变更
                tabChangedListener!!.onTabSelected(field)
            }
        }

    interface TabHostCallback

    init {
        orientation = HORIZONTAL
    }

    override fun onClick(v: View) {
        currentTab = (v.tag as Int)
    }

    interface OnTabChangedListener {
        fun onTabSelected(position: Int)
    }

    fun setOnTabChangedListener(listener: OnTabChangedListener) {
        tabChangedListener = listener
    }

    var containerId = 0

    val tabCount: Int
        get() = childCount
}
