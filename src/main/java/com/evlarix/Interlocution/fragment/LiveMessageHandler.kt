/*
 * Acts as a function-typed callback for LiveChannelFragment, with kind choosing the branch. Kind 0
 * sends an outgoing message with the current user's avatar and, if blank, name, then shows it as a
 * gift on the UI thread. Kind 1 reacts to a logout name, and any other kind applies a follow
 * event.
 */
package com.evlarix.Interlocution.fragment

import android.text.TextUtils
import android.view.View
import com.evlarix.Interlocution.entity.FollowEvent
import com.evlarix.Interlocution.entity.LiveMsgEntity

// Callbacks of LiveChannelFragment; kind selects which one runs.
class LiveMessageHandler(val other: LiveChannelFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        when (kind) {
            0 -> {
                val liveMsgEntity = item as LiveMsgEntity?
                val f = other; if (!f.isActivityAlive() || f.channelHelper == null) return Unit; liveMsgEntity?.let { msg -> val me = f.currentUser; if (me != null) { msg.avatar = me.avatar ?: ""; if (TextUtils.isEmpty(msg.name)) msg.name = f.currentUser?.nickname ?: "" }; f.channelHelper?.sendChannelMsg(msg); f.postToUi(Runnable { f.showGift(msg) }) }
            }
            1 -> {
                val name = item as String?
                val f = other
                // Only the exact name "agora_is_logout" acts, and other non-empty names are
                // ignored. The tip is shown before defaultVoiceTime is set and closeLive runs with
                // reason "rtm_logout".
                if (!f.isActivityAlive() || name.isNullOrEmpty()) return Unit; if (name == "agora_is_logout") { f.channelHelper?.Tips("您的账号已在另一台设备登录"); f.defaultVoiceTime = 5; f.closeLive("rtm_logout") }
            }
            else -> {
                val followEvent = item as FollowEvent?
                val f = other
                // A follow updates the views only when the event's uid matches finishUser's, but
                // the type 3 message still goes to the channel for any uid. An unfollow sends
                // nothing and leaves followView visible.
                followEvent?.let { ev -> if (ev.isFollow == true) { f.finishUser?.let { if (ev.uid == it.uid) { it.isFollow = true; f.binding.followEntry.visibility = View.GONE; f.binding.followView.visibility = View.VISIBLE } }; val msg = LiveMsgEntity(); msg.type = 3; msg.uid = f.currentUser?.rtmUid ?: 0; msg.targetUid = ev.uid; msg.name = f.currentUser?.nickname ?: ""; msg.text = "追踪了你"; f.attachUserInfo(msg); f.channelHelper?.sendChannelMsg(msg) } else { f.finishUser?.let { if (ev.uid == it.uid) { it.isFollow = false; f.binding.followEntry.visibility = View.VISIBLE; f.binding.followView.visibility = View.VISIBLE } } } }
            }
        }
    }
}
