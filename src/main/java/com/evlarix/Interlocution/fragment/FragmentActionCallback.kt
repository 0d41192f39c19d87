/*
 * Dispatches a single-value callback to one of two fragments, with the constructor's type choosing
 * the branch. The fragment is cast to match that branch. Types 0, 1 and 2 act on a
 * LiveChannelFragment: setting and uploading a background image, updating the trial countdown tip,
 * or sending a channel message. Every other type refreshes a NewMessageFragment. A value or
 * fragment of the wrong type makes the cast throw.
 */
package com.evlarix.Interlocution.fragment

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.UploadUtils

/**
 * Fragment 内回调
 */
class FragmentActionCallback(
    private val fragment: BaseFragment,
    private val type: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (type) {
            0 -> {
                // LiveChannelFragment - Set and upload live background photo
                val str = value as String
                val fragment = fragment as LiveChannelFragment
                val url = "file://$str"
                // The background is applied only for paths containing "liveBG/", but the upload
                // check below is separate. A path such as "/x/liveBG/a.jpg" with the mic off is
                // applied and uploaded.
                if (url.contains("liveBG/")) {
                    fragment.liveActionApi?.setLiveBG(url)
                }
                // The upload happens only while the mic is off, and it requires a non-null
                // hostActivity.
                if (!fragment.isMicOn) {
                    UploadUtils.uploadFile(
                        fragment.hostActivity!!,
                        str,
                        url.hashCode().toString(),
                        LiveImageUploadListener(fragment)
                    )
                }
            }
            1 -> {
                // LiveChannelFragment - Countdown tick
                val num = value as Int?
                val fragment = fragment as LiveChannelFragment
                // Formats the tip text from num inside postToUi rather than directly.
                fragment.postToUi {
                    fragment.binding.freeTimeTip.text = fragment.getString(R.string.free_trial_wheat, num)
                }
            }
            2 -> {
                // LiveChannelFragment - Send channel message
                val msg = value as LiveMsgEntity?
                val fragment = fragment as LiveChannelFragment
                // The message is sent only if the activity is alive, a channel helper exists and
                // the message is non-null; otherwise it is silently dropped.
                if (fragment.isActivityAlive() && fragment.channelHelper != null && msg != null) {
                    fragment.channelHelper?.sendChannelMsg(msg)
                }
            }
            else -> {
                // NewMessageFragment - Refresh messages
                val str = value as String
                val fragment = fragment as NewMessageFragment
                // The flag is cleared before refreshMessages runs. The value is cast to String but
                // not otherwise read.
                fragment.shouldRefresh = false
                fragment.refreshMessages()
            }
        }
    }
}
