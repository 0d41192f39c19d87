package com.evlarix.Interlocution.utils

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import com.evlarix.Interlocution.entity.ShareEntity

/**
 * Function row of the share dialog: "copy" (5) puts the entity text and its "other" link on the
 * clipboard; the dialog closes after any tap.
 */
class FunctionItemClickListener(
    val activity: Activity,
    val dialog: Dialog,
    val shareData: ShareEntity,
    val adapter: ShareDialogHelper.ShareItemAdapter,
    val helper: ShareDialogHelper
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position) as ShareDialogHelper.ShareItem
        if (item.type == 5) {
            val text = shareData.text + shareData.getUrl("other")
            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
            Toast.makeText(activity, "复制成功!", Toast.LENGTH_LONG).show()
        }
        dialog.dismiss()
    }
}
