/*
 * Forwards each message action from the chat adapter to the activity's playVoice with the same
 * index and flags. The let on DEFAULT_FLAG always runs its block.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.ImChatAdapter

class ImChatStateCallback(val activity: NewImChatActivity) : ImChatAdapter.ItemActionListener {
    override fun onMessageAction(index: Int, firstFlag: Boolean, secondFlag: Boolean) {
        val b1 = activity
        NewImChatActivity.DEFAULT_FLAG.let { b1.playVoice(index, firstFlag, secondFlag) }
    }

}
