/*
 * Acts on a LiveChannelFragment when a live-room control is clicked, with the type given at
 * construction choosing the action. Depending on the type, it shows a bottom popup that offers to
 * charge, opens the image picker, or sends a message to the channel and also shows it locally as a
 * barrage. Other types remember that the follow prompt was closed for a user, ask for audio
 * permission, end a call, or open the voice-change dialog. Every branch reads or changes state
 * held on the fragment.
 */
package com.evlarix.Interlocution.fragment

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.UploadUtils
import com.evlarix.Interlocution.utils.UserPrefs

class LiveChannelClickListener2(
    private val fragment: LiveChannelFragment,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val fragment = fragment
                val activity = fragment.hostActivity
                if (activity != null) {
                    val popupView = LayoutInflater.from(activity).inflate(R.layout.popup_first_charge, null)
                    // -1 and -2 are the ViewGroup.LayoutParams values MATCH_PARENT and
                    // WRAP_CONTENT, so the popup is as wide as the screen and as tall as its
                    // content.
                    val window = PopupWindow(
                        -1,
                        -2,
                    )
                    window.contentView = popupView
                    // Being focusable and outside-touchable, together with a non-null transparent
                    // background, is what lets a tap outside the popup dismiss it.
                    window.isFocusable = true
                    window.isOutsideTouchable = true
                    window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                    window.animationStyle = R.style.BottomPopAnim
                    // The popup is placed at the bottom centre of the window that holds
                    // anchorView, with no x or y offset.
                    window.showAtLocation(fragment.binding.anchorView, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                    val ivClose = popupView.findViewById<ImageView>(R.id.ivClose)
                    val tvCharge = popupView.findViewById<TextView>(R.id.tvCharge)
                    ivClose.setOnClickListener(PopupClickListener(window, fragment, 0))
                    tvCharge.setOnClickListener(LiveClickListener(1, fragment, window))
                }
            }
            1 -> {
                val fragment = fragment
                // channelName is set to liveImg/ before the picker opens, and it stays set even
                // when there is no host activity or apiHelper and no picker is shown.
                fragment.channelName = "liveImg/"
                val activity = fragment.hostActivity
                if (activity != null) {
                    val apiHelper = fragment.apiHelper
                    if (apiHelper != null) {
                        // The picked photo becomes the live background (for a liveBG/ path) and is
                        // uploaded, unless the mic is on.
                        apiHelper.launchPicker(activity, FragmentActionCallback(fragment, 0))
                    }
                }
            }
            2 -> {
                val fragment = fragment
                // Nothing is sent without a current user. The message has type 2, takes its uid
                // from rtmUid (0 if that is null) and its name from nickname (empty if that is
                // null). It goes to the channel only when channelHelper exists, but it is always
                // shown locally.
                if (fragment.currentUser != null) {
                    val chatMessage = LiveMsgEntity()
                    chatMessage.type = 2
                    chatMessage.uid = fragment.currentUser?.rtmUid ?: 0
                    chatMessage.identifier = fragment.callStatus2
                    chatMessage.name = fragment.currentUser?.nickname ?: ""
                    fragment.attachUserInfo(chatMessage)
                    val helper = fragment.channelHelper
                    if (helper != null) {
                        helper.sendChannelMsg(chatMessage)
                    }
                    fragment.showBarrageMessage(chatMessage)
                }
            }
            3 -> {
                val fragment = fragment
                val user = fragment.finishUser
                if (user != null) {
                    // The user's uid, as a string, is saved as a key with the value "yes" in the
                    // hasCloseFollow preferences. followView is hidden in every case, even when
                    // finishUser is null.
                    val uid = user.uid.toString()
                    val prefs = UserPrefs.getSharedPrefs("hasCloseFollow")
                    val editor = prefs.edit()
                    editor.putString(uid, "yes")
                    editor.apply()
                }
                fragment.binding.followView.visibility = View.GONE
            }
            4 -> {
                val fragment = fragment
                // The permission is requested before lianmaiDialog is dismissed, and the !! throws
                // if lianmaiDialog is null.
                fragment.requestAudioPermission()
                fragment.lianmaiDialog!!.dismiss()
            }
            5 -> {
                fragment.binding.welfareView.visibility = View.GONE
            }
            6 -> {
                val fragment = fragment
                // defaultVoiceTime is set to 3 before sendCallEndMsg is called.
                fragment.defaultVoiceTime = 3
                fragment.sendCallEndMsg()
            }
            else -> {
                val fragment = fragment
                if (!fragment.isActivityAlive()) return
                val fm = fragment.childFragmentManager
                val ft = fm.findFragmentByTag("change_voice_dialog")
                // Returns early while a dialog tagged change_voice_dialog is already added.
                if (ft != null && ft.isAdded) return
                if (fragment.hostActivity != null) {
                    val dialog = LiveMagicVoieDialog()
                    dialog.itemClickListener = LiveMagicVoiceListener(fragment, 2)
                    // The dialog is shown through childFragmentManager under the same tag that the
                    // check above looks up.
                    dialog.show(fm, "change_voice_dialog")
                }
            }
        }
    }
}
