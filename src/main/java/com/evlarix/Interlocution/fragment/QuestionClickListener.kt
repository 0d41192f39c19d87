/*
 * Handles clicks in the question list by the action given at construction. The actions dismiss the
 * reminder bar, enter the dice or astro tab with an Umeng event, or open TarotSignActivity for any
 * other action.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.activity.TarotSignActivity
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.utils.UserPrefs
import com.umeng.analytics.MobclickAgent

class QuestionClickListener(
    private val fragment: QuestionListFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // Today's date is stored under showNotifiSetting in the data preferences, so the
                // day of this dismissal is kept before the bar is hidden and showReminderTip runs.
                val today = SolarDate.today().formatDateString()
                UserPrefs.getSharedPrefs("data").edit().putString("showNotifiSetting", today).apply()
                fragment.normalBinding.reminderBar.visibility = View.GONE
                fragment.showReminderTip()
            }

            1 -> {
                // 提问区-骰子
                MobclickAgent.onEvent(fragment.context, "ask_shaizi_enter", "normal")
                fragment.handleTabClick("dice")
            }

            2 -> {
                // 提问区-星象
                MobclickAgent.onEvent(fragment.context, "ask_astro_enter", "normal")
                fragment.handleTabClick("astro")
            }

            else -> {
                // 塔罗签文
                val intent = Intent(fragment.requireActivity(), TarotSignActivity::class.java)
                fragment.startActivity(intent)
            }
        }

    }
}
