package app.ui.adapter

import android.view.View
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Long press on a recent-contact row: hands the contact and its bind-time position to the
 * adapter's item listener (the Messages tab's delete / pin menu).
 */
class ContactLongClickListener(
    private val contact: RecentContact?,
    private val adapter: HomeMessageAdapter,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        if (contact != null) adapter.listener?.onItemClick(contact, position)
        return true
    }
}
