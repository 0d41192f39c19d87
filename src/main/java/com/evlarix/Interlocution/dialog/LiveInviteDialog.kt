/*
 * Shows an invitation from the given LiveUserResp, with that user's avatar and a title made by
 * formatting the invited string resource with their nickname. The tv_confirm view runs onConfirm
 * and then dismisses, while the tv_cancel view only dismisses.
 */
package com.evlarix.Interlocution.dialog

import android.view.View
import android.widget.TextView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveUserResp
import de.hdodenhof.circleimageview.CircleImageView
import com.evlarix.Interlocution.utils.imageselect.ImageLoader

class LiveInviteDialog : NewBaseFragmentDialog {
    private var liveUser: LiveUserResp? = null
    /**
     * Declared lateinit because the no-argument constructor never sets it; in that case initView
     * dismisses and returns before any click handler is attached, so onConfirm is never reached
     * uninitialized.
     */
    private lateinit var onConfirm: () -> Unit

    constructor() {

    }

    constructor(liveUserResp: LiveUserResp, onConfirm: () -> Unit) {
        this.liveUser = liveUserResp
        this.onConfirm = onConfirm
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_invite
    }

    override fun initView(view: View) {
        val avatarView = view.findViewById<CircleImageView>(R.id.civ_avatar)
        val titleView = view.findViewById<TextView>(R.id.tv_title)
        val acceptView = view.findViewById<TextView>(R.id.tv_cancel)
        val rejectView = view.findViewById<TextView>(R.id.tv_confirm)
        // Needs the two-argument constructor. Without a LiveUserResp the dialog is dismissed.
        val user = liveUser
        if (user == null) {
            dismiss()
            return
        }
        ImageLoader.getInstance().loadImage(activity, user.avatar, avatarView)
        // Without a context the resource lookup yields null, and the title text is set to null.
        titleView.text = context?.resources?.getString(R.string.invited)?.let {
            java.lang.String.format(
                it,
                liveUser!!.nickname
            )
        };

        acceptView.setOnClickListener { onCancelClick(it) }
        rejectView.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        onConfirm()
        dismiss()
    }
}
