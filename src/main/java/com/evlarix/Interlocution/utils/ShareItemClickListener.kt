package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.evlarix.Interlocution.entity.ShareEntity

/**
 * Share row of the share dialog: closes the dialog, then sends the entity to the tapped channel
 * (WeChat friend/timeline, SMS, system share) through ShareUtil; QQ and QZone are not supported.
 */
class ShareItemClickListener(
    val activity: Activity,
    val dialog: Dialog,
    val shareData: ShareEntity,
    val adapter: ShareDialogHelper.ShareItemAdapter,
    val helper: ShareDialogHelper
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position) as ShareDialogHelper.ShareItem
        dialog.dismiss()
        if (item.type == 2 || item.type == 10) {
            Toast.makeText(activity, "暂不支持QQ", Toast.LENGTH_LONG).show()
            return
        }
        val target = ShareUtil.ShareItem()
        target.type = item.type
        ShareUtil().shareTo(target, shareData, activity)
    }
}
