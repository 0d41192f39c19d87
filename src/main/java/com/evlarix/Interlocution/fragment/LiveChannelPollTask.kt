/*
 * Timer task that logs each run and then passes a task calling onMicGrabFailed to
 * fragment.postToUi.
 */
package com.evlarix.Interlocution.fragment

import com.qiniu.android.utils.LogUtil
import java.util.TimerTask

class LiveChannelPollTask(
    val fragment: LiveChannelFragment
) : TimerTask() {

    override fun run() {
        LogUtil.e(fragment.logTag, "run: ")
        fragment.postToUi(object : TimerTask() {
            override fun run() {
                fragment.onMicGrabFailed()
            }
        })
    }
}
