/*
 * Handles clicks inside a live-room popup. Each branch dismisses the popup first. Type 0 leaves
 * the room through LiveRoomActivity's callback, and any other type starts chat status 2 unless the
 * current uid is already the current user's rtmUid.
 */
package com.evlarix.Interlocution.fragment

import android.view.View
import android.widget.PopupWindow
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity

/**
 * 弹窗内部按钮点击回调
 */
class PopupClickListener(
    val popupWindow: PopupWindow,
    private val fragment: LiveChannelFragment,
    val type: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                popupWindow.dismiss()
                LiveRoomActivity.activityCallback.onLeave(fragment.hostActivity)
            }
            else -> {
                popupWindow.dismiss()
                val uid = fragment.currentUid
                // currentUser must be non-null here, or the !! throws.
                val user = fragment.currentUser!!
                // A matching uid only shows the chatting toast and leaves the chat status
                // unchanged.
                if (uid == user.rtmUid) {
                    fragment.showToast(fragment.getString(R.string.chatting))
                } else {
                    fragment.updateChatStatus(2)
                }
            }
        }
    }
}
