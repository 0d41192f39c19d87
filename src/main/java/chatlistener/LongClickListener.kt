package chatlistener

import android.app.AlertDialog
import android.view.View
import com.evlarix.Interlocution.utils.LiveDataBus
import com.evlarix.Interlocution.view.chatView.NewImChatImageView
import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView

/**
 * Long press on an own image (type 0) or voice (type 1) message: a one-item menu whose "撤回"
 * posts the revoke event with the row's position, which the chat screen observes.
 */
class LongClickListener(private val msgView: View, private val type: Int) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val position = if (type == 0) (msgView as NewImChatImageView).position else (msgView as NewImChatVoiceView).position
        AlertDialog.Builder(v.context)
            .setItems(arrayOf("撤回")) { dialog, _ ->
                dialog.dismiss()
                LiveDataBus.post("revokeMessage", position)
            }
            .show()
        return true
    }
}
