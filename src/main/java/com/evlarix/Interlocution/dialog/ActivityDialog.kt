/*
 * Shows a promotional image from an ActivityResp.ActivityEntity and reports the user's choice
 * through callbacks: tapping the image passes the entity's uri to onConfirm, and tapping the close
 * icon runs onCancel, each then dismissing. The no-argument constructor leaves the entity,
 * onConfirm and onCancel unset, so such an instance has no image source and runs no callback.
 */
package com.evlarix.Interlocution.dialog

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ActivityResp

class ActivityDialog : NewBaseFragmentDialog {
    private var activityEntity: ActivityResp.ActivityEntity? = null
    private lateinit var onConfirm: (uri: String) -> Unit
    private var onCancel: (() -> Unit)? = null

    constructor() {

    }

    constructor(activityEntity: ActivityResp.ActivityEntity, onConfirm: (uri: String) -> Unit, onCancel: () -> Unit) {
        this.activityEntity = activityEntity
        this.onConfirm = onConfirm
        this.onCancel = onCancel
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_activity
    }

    override fun initView(view: View) {
        val bgView = view.findViewById<ImageView>(R.id.iv_bg)
        val closeView = view.findViewById<ImageView>(R.id.iv_close)
        // The image load runs only while the fragment is attached to an activity; otherwise the
        // background is left as the layout defines it.
        activity?.run {
            Glide.with(this).load(activityEntity?.image).into(bgView);
        }

        closeView.setOnClickListener { onCancelClick(it) }
        bgView.setOnClickListener { onConfirmClick(it) }
    }

    private fun onCancelClick(view: View) {
        onCancel?.invoke()
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        activityEntity?.uri?.run {
            if (::onConfirm.isInitialized) onConfirm(this)
        }
        dismiss()
    }
}
