package app.ui.adapter

import android.view.View
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * A tap on a voice message hands its position to the adapter's listener, which plays it (or stops
 * it when it is the one playing).
 */
class VoiceClickListener(
    private val adapter: ImChatAdapter,
    private val position: Int,
    private val isSelf: Boolean,
    private val message: IMMessage
) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.listener?.onMessageAction(position, false, false)
    }
}
