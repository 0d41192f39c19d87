/*
 * Bottom dialog with a close icon and a follow button; each click notifies the Listener set
 * through setListener, if any, and then dismisses.
 */
package com.evlarix.Interlocution.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.fragment.BottomDialog

class LuckBagDialog : BottomDialog() {
    interface Listener {
        fun onFollow()
        fun onClose()
    }

    /**
     * Stays null until setListener is called; clicks still dismiss without it.
     */
    private var listener : Listener? = null

    companion object {
        fun newInstance(): LuckBagDialog {
            return LuckBagDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_luck_bag
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * The view parameter is nullable here, so each lookup and listener registration is skipped
     * rather than failing when it is null.
     */
    override fun initView(view: View?) {
        super.initView(view)
        val closeView = view?.findViewById<ImageView>(R.id.iv_close)
        val followView = view?.findViewById<TextView>(R.id.tv_follow)
        closeView?.setOnClickListener {
            onCloseClick(it)
        }
        followView?.setOnClickListener {
            onFollowClick(it)
        }
    }

    private fun onCloseClick(view: View) {
        listener?.onClose()
        dismiss()
    }

    private fun onFollowClick(view: View) {
        listener?.onFollow()
        dismiss()
    }
}
