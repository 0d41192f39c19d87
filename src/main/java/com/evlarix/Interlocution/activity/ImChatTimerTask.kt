/*
 * Each timer firing posts ImChatRunnable code 2 to the activity's UI thread.
 */
package com.evlarix.Interlocution.activity

import java.util.TimerTask

class ImChatTimerTask(val activity: NewImChatActivity) : TimerTask() {

    override fun run() {
        val act = activity
        act.runOnUiThread(ImChatRunnable(act, 2))
    }
}
