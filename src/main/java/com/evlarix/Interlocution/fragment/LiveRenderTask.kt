/*
 * Runs one of two actions by type. Type 0 reports that uid left. Any other type renders the remote
 * view for uid, but only when uid matches finishUser's rtmUid and preEntity's liveMode is 1, and
 * then passes the helper's surface view to liveActionApi.
 */
package com.evlarix.Interlocution.fragment

class LiveRenderTask(
    val fragment: LiveChannelFragment,
    val uid: Int,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> fragment.onUserLeft(uid)
            else -> {
                val liveFragment = fragment
                val value = liveFragment.finishUser
                if (value != null) {
                    if (value.rtmUid == uid) {
                        val liveMode = liveFragment.preEntity!!.liveMode
                        if (liveMode == 1) {
                            liveFragment.channelHelper?.doRenderRemoteUi(uid)
                            liveFragment.liveActionApi?.setSurfaceView(liveFragment.channelHelper?.getSurfaceView())
                        }
                    }
                }
            }
        }
    }
}
