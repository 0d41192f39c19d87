/*
 * Runs one of five click actions chosen by tag, reading target and extra as types that depend on
 * that tag, so a mismatched pair throws ClassCastException only when the view is clicked. Tags 0
 * to 2 act on a LiveChannelFragment, while tag 3 and every other value act on a
 * QuestionListFragment.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.LuckyTabEntity
import com.evlarix.Interlocution.utils.AppUtils

// Click handler shared by several views; tag selects the action.
class LiveClickListener(val tag: Int, val target: Any?, val extra: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (tag) {
            0  -> { val user = extra as LiveUserResp; val fragment = target as LiveChannelFragment; fragment.followUser(user.uid.toString()) }
            // An empty url does nothing. Otherwise the literal "birthdayplus" in the url is
            // replaced by the app's scheme string, and the intent is pinned to this app's package
            // before the fragment's launcher starts it.
            3  -> { val url = target as String; if (url.isNotEmpty()) { val fragment = extra as QuestionListFragment; fragment.activity?.let { FirebaseAnalytics.getInstance(it).logEvent("ask_inform", null) }; val intent = Intent(); intent.data = Uri.parse(url.replace("birthdayplus", fragment.getString(R.string.scheme))); intent.setPackage(fragment.activity?.packageName); fragment.mStartForResult.launch(intent) } }
            // Request code 7 returns to the fragment's activity-result handling. onLeave runs
            // right after the wallet is launched, and the popup passed as extra is dismissed last.
            1  -> { val fragment = target as LiveChannelFragment; val intent = Intent(fragment.hostActivity, WalletActivity::class.java); intent.putExtra("r", fragment.fromPage + "...livefirst"); fragment.startActivityForResult(intent, 7); LiveRoomActivity.activityCallback.onLeave(fragment.hostActivity); val tipsPopWindow = extra as PopupWindow; tipsPopWindow.dismiss() }
            2  -> { val fragment = target as LiveChannelFragment; fragment.dialog?.dismiss(); fragment.defaultVoiceTime = 5; fragment.closeLive(extra as String) }
            else -> { val tab = extra as LuckyTabEntity; val uri = tab.uri; val fragment = target as QuestionListFragment; try { fragment.activity?.let { AppUtils.openUri(it, uri) } } catch (ignored: Exception) {} }
        }
    }
}
