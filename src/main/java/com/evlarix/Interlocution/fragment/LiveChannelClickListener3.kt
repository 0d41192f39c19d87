/*
 * Handles clicks on several LiveChannelFragment controls, with the constructor type choosing the
 * action. The actions are: leaving, opening chat or the gift sheet for a result, saving the
 * channel for a minimised window, confirming a voice hang-up, dismissing lianmaiDialog, toggling
 * the microphone, or closing the live room. Each action reads or updates state held by the
 * fragment. A type outside 0–7 shows the chat tip popup.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.activity.LiveChatActivity
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.setString

class LiveChannelClickListener3(fragment: LiveChannelFragment, type: Int) : View.OnClickListener {
    val fragment: LiveChannelFragment = fragment
    val type: Int

    init {
        this.type = type
    }

    override fun onClick(v: View) {
        val fragment = fragment
        when (type) {
            TYPE_BACK -> fragment.showCloseDialog()
            TYPE_SHOW_CHAT -> {
                val context = fragment.hostActivity
                if (context != null) {
                    val intent = Intent()
                    intent.setClass(context, LiveChatActivity::class.java)
                    intent.putExtra("content", fragment.roomId)
                    // Request code 1 is what the fragment gets back in its activity-result
                    // callback when the chat screen returns.
                    fragment.startActivityForResult(intent, 1)
                }
            }
            TYPE_SEND_GIFT -> if (fragment.isActivityAlive()) {
                val intent = Intent(fragment.hostActivity, LiveGiftBottomActivity::class.java)
                intent.putExtra("r", fragment.fromPage)
                intent.putExtra("liveEntity", fragment.preEntity)
                // The gift sheet starts for a result with request code 5 and receives fromPage
                // under key "r", plus preEntity.
                fragment.startActivityForResult(intent, 5)
            }
            TYPE_SHOW_FLOAT_WINDOW -> if (fragment.isActivityAlive()) {
                com.evlarix.Interlocution.utils.PrefsManager.saveAction("action_live_min")
                // The channel is written to the "channel" preferences file, and the minimise
                // action is recorded through PrefsManager and setString.
                val channel = fragment.preEntity!!.channel
                UserPrefs.getSharedPrefs("channel").edit().putString("channel", channel).apply()
                setString("action_min", "action_live_min")
            }
            TYPE_CLOSE_VOICE_PLAY -> {
                val context = fragment.hostActivity
                if (context != null) {
                    // Confirming hands off to LiveMagicVoiceListener with type 1, which ends the
                    // call only while the countdown is under its limit. Cancel has no listener.
                    DialogUtils.showFullChoiceDialog(
                        context,
                        "提示",
                        "您确定要挂断此次语音？",
                        "确定",
                        LiveMagicVoiceListener(fragment, 1),
                        "取消",
                        null
                    )
                }
            }
            TYPE_CLOSE_DIALOG -> fragment.lianmaiDialog!!.dismiss()
            TYPE_MUTE_AUDIO -> {
                // The flag is flipped first and passed to the audio helper. A negative result
                // shows a tip and flips the flag back; otherwise the mic icon is redrawn to match.
                fragment.micMuted = !fragment.micMuted
                val mute: Boolean = fragment.micMuted
                val result: Int? = fragment.channelHelper?.muteLocalAudioStream(mute)
                if (result != null) {
                    if (result < 0) {
                        fragment.channelHelper?.Tips("切换是否静音失败")
                        fragment.micMuted = !fragment.micMuted
                    } else {
                        fragment.updateMicIcon()
                    }
                }
            }
            TYPE_CLOSE_ROOM -> fragment.closeLive("noFollowFinish")
            else -> fragment.showChatTipPopup()
        }
    }

    companion object {
        private const val TYPE_CLOSE_ROOM: Int = 7
        private const val TYPE_MUTE_AUDIO: Int = 6
        private const val TYPE_CLOSE_DIALOG: Int = 5
        private const val TYPE_CLOSE_VOICE_PLAY: Int = 4
        private const val TYPE_SHOW_FLOAT_WINDOW: Int = 3
        private const val TYPE_SEND_GIFT: Int = 2
        private const val TYPE_SHOW_CHAT: Int = 1
        private const val TYPE_BACK: Int = 0
    }
}
