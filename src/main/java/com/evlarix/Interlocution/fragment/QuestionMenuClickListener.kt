/*
 * Handles question menu clicks by the action given at construction. The actions open the dice or
 * tarot tab with an Umeng event, open the history screen, request notification permission or
 * dismiss the tarot sign reminder. Any other action shows the notification welfare dialog.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.date.SolarDate
import com.evlarix.Interlocution.utils.UserPrefs
import com.umeng.analytics.MobclickAgent
import permission.PermissionHelper2
import permission.PermissionList

class QuestionMenuClickListener(
    private val fragment: QuestionListFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // 提问区-骰子
                MobclickAgent.onEvent(fragment.context, "ask_shaizi_enter", "normal")
                fragment.handleTabClick("dice")
            }

            1 -> {
                // 提问区-塔罗
                MobclickAgent.onEvent(fragment.context, "ask_tarot_enter", "normal")
                fragment.handleTabClick("tarot")
            }

            2 -> {
                //点击历史提问记录
                val activity = fragment.activity
                if (activity != null) {
                    FirebaseAnalytics.getInstance(activity).logEvent("ask_history", null)
                }
                fragment.normalBinding.historyBadge.visibility = View.GONE
                // The history screen is reached through the app's own scheme plus ://userquestion;
                // setPackage limits this VIEW intent to this app's package, so no other app
                // resolves it.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage(fragment.requireActivity().getPackageName())
                intent.setData(Uri.parse(fragment.requireActivity().getResources().getString(R.string.scheme) + "://userquestion"))
                fragment.requireActivity().startActivity(intent)
            }

            3 -> {
                fragment.normalBinding.reminderBar.visibility = View.GONE
                // The reminder bar is hidden before the request, whatever the user then answers.
                PermissionHelper2.requestPermissions(fragment, PermissionList.getNotification())
            }

            4 -> {
                // As with the dismissal in QuestionClickListener, the date goes into the data
                // preferences, here under tarotSignRemind.
                val today = SolarDate.today().formatDateString()
                UserPrefs.getSharedPrefs("data").edit().putString("tarotSignRemind", today).apply()
                fragment.normalBinding.reminderBar.visibility = View.GONE
                fragment.showReminderTip()
            }
            else -> {
                fragment.showNotificationWelfareDialog()
            }
        }
    }
}
