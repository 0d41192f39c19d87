/*
 * Forwards a row click to the adapter's current listener, and does nothing while none is set.
 */
package app.ui.diamond

import android.view.View

class ItemClickListener(
    private val adapter: DiamondAdapter,
    private val view: View,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val listener = adapter.listener ?: return
        listener.onItemClick(position, view)
    }
}
