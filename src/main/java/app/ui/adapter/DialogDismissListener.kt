package app.ui.adapter

import android.content.DialogInterface
import com.evlarix.Interlocution.activity.LiveRoomActivity

/**
 * Dismiss listener of the viewer card: like the live room's other dialogs, cacheLimit hides the
 * navigation bar again.
 */
class DialogDismissListener(val adapter: LiveViewerAdapter) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        LiveRoomActivity.cacheLimit.handle(adapter.activity)
    }
}
