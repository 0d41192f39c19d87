/*
 * Handles both dialog button clicks and item selections from a LiveChannelFragment dialog with the
 * same logic. Type 0 leaves the room through LiveRoomActivity's activity callback. Any other type
 * ends the voice call only while the fragment's countdown is below its allowed limit.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.utils.CustomDialog

class LiveMagicVoiceListener(fragment: LiveChannelFragment, type: Int) :
    CustomDialog.ButtonCallback, CustomDialog.ButtonClickListener, LiveMagicVoieDialog.ItemClickListener {
    val fragment: LiveChannelFragment = fragment
    val type: Int

    init {
        this.type = type
    }

    override fun onSelect(position: Int) {
        when (type) {
            TYPE_REFUSE -> LiveRoomActivity.activityCallback.onLeave(fragment.hostActivity)
            else -> if (fragment.countdown < (fragment.errorCount + 1) * 60) {
                fragment.binding.countdownView.visibility = View.INVISIBLE
                fragment.defaultVoiceTime = 3
                fragment.sendCallEndMsg()
            }
        }
    }

    override fun onButtonClick(position: Int) {
        when (type) {
            TYPE_REFUSE -> LiveRoomActivity.activityCallback.onLeave(fragment.hostActivity)
            else -> if (fragment.countdown < (fragment.errorCount + 1) * 60) {
                fragment.binding.countdownView.visibility = View.INVISIBLE
                fragment.defaultVoiceTime = 3
                fragment.sendCallEndMsg()
            }
        }
    }

    companion object {
        private const val TYPE_REFUSE: Int = 0
    }
}
