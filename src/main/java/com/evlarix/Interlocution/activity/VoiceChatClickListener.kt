package com.evlarix.Interlocution.activity

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.utils.setString

class VoiceChatClickListener(val activity: VoiceActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(mode){
            0->{
                // The same action name is stored twice, through UserPrefs and under the
                // "action_min" key.
                UserPrefs.saveAction("action_chat_min")

                setString("action_min", "action_chat_min")

                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("position", 1)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
            else-> {
                // The !! throws if noticeDialog is null, so the dialog must exist before a
                // non-zero-mode click. If it is hidden, the click does nothing.
                if (activity.noticeDialog!!.isShowing) {
                    activity.noticeDialog!!.dismiss()
                    activity.finishCall()
                }
            }
        }
    }
}
