package com.evlarix.Interlocution.activity

import android.content.Intent
import android.view.View
import com.evlarix.Interlocution.utils.AppPrefs
import org.greenrobot.eventbus.EventBus

class VoiceChatClickListener(val activity: VoiceActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(mode){
            0->{
                // The action is stored, and posted to the main screen's float button.
                AppPrefs.setAction("action_chat_min")

                EventBus.getDefault().post("action_chat_min")

                val intent = Intent(activity, MainFrameActivity::class.java)
                intent.putExtra("index", 1)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            }
            else-> {
                // The !! throws if hintDialog is null, so the dialog must exist before a
                // non-zero-mode click. If it is hidden, the click does nothing.
                if (activity.hintDialog!!.isShowing) {
                    activity.hintDialog!!.dismiss()
                    activity.finishCall()
                }
            }
        }
    }
}
