package chatlistener

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.evlarix.Interlocution.utils.LiveDataBus
import com.evlarix.Interlocution.view.chatView.NewImChatTextView

/**
 * Long press on a text message: own messages offer "撤回" and "复制", others only "复制". Revoking
 * posts the revoke event with the row's position; copying puts the shown, trimmed text on the
 * clipboard.
 */
class TextLongClickListener(
    private val isSelf: Boolean,
    private val msgView: NewImChatTextView,
    private val textView: TextView?
) : View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        val context = v.context
        val items = if (isSelf) arrayOf("撤回", "复制") else arrayOf("复制")
        AlertDialog.Builder(context)
            .setItems(items) { dialog, which ->
                if (items[which] == "撤回") {
                    LiveDataBus.post("revokeMessage", msgView.position)
                } else {
                    Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
                    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    cm.setPrimaryClip(ClipData.newPlainText("文本", textView?.text.toString().trim()))
                }
                dialog.dismiss()
            }
            .show()
        return true
    }
}
