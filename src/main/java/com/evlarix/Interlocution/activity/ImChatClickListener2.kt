/*
 * Handles clicks on the chat screen, with `kind` choosing which of the screen's controls this
 * instance serves. It reads and changes views through the activity's binding and state, and starts
 * other screens from it.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LivePreEntity
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.ChatViewHelper
import java.util.HashMap

class ImChatClickListener2(
    val activity: NewImChatActivity,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val a = activity
        when (kind) {
            0 -> {
                // The keyboard and attach panel are hidden first, so the emoji picker never shares
                // space with them.
                ChatViewHelper.instance.hideSoftInput(a, a.binding.messageInput)
                a.binding.attachPanel.visibility = View.GONE

                if (a.binding.emojiPicker.visibility == View.VISIBLE) {
                    a.binding.emojiPicker.visibility = View.GONE
                } else {
                    // When opening, the handler's tipView is set to the picker before the runnable
                    // is posted 350 ms later, giving the keyboard time to close.
                    a.handler?.let {
                        it.tipView = a.binding.emojiPicker
                    }
                    a.handler?.postDelayed(ImChatRunnable(a, 0), 350L)
                    // If the record icon is not selected, it is selected, the record text is
                    // hidden and the text input is shown.
                    if (!a.binding.recordIcon.isSelected) {
                        a.binding.recordIcon.isSelected = true
                        a.binding.recordText.visibility = View.GONE
                        a.binding.messageInput.visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                // Nothing opens until the chat partner's profile is loaded; the gift sheet gets
                // the partner's uid, "imchat" as the position, and the chat source.
                a.userInfo?.let { profile ->
                    val livePreEntity = LivePreEntity()
                    livePreEntity.uid = profile.uid
                    livePreEntity.position = "imchat"
                    val intent = Intent(a, LiveGiftBottomActivity::class.java)
                    intent.putExtra("r", a.chatSource)
                    intent.putExtra("liveEntity", livePreEntity)
                    a.startActivity(intent)
                }
            }
            2 -> {
                a.finish()
            }
            3 -> {
                val it = a.userInfo
                // Service chats and chats whose partner profile is not loaded ignore avatar taps;
                // otherwise the homepage link carries the uid and the chat source suffixed with
                // "...chat_avatar".
                if (!a.isService && it != null) {
                    val params = HashMap<String?, Any?>()
                    params["uid"] = it.uid
                    params["r"] = a.chatSource + "...chat_avatar"
                    val paramsJson = AppUtils.encodeParamsAsJson(params)
                    val url = a.resources.getString(R.string.scheme) + "://homepage?" + "intent=" + paramsJson
                    AppUtils.routeUri(3, a, url)
                }
            }
            else -> a.binding.toolbarLayout.visibility = View.GONE
        }
    }
}
