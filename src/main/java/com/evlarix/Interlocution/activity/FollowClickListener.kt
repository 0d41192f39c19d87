/*
 * Handles the impression screen's close button in mode 0 and, in other modes, a clear button that
 * asks for confirmation before emptying the edit box.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.CustomDialog
import text.TextConverter

/**
 * 印象编辑页点击监听
 *
 * - mode 0：结束页面
 * - 其他：输入框有内容时弹出确认对话框，询问是否清空内容
 */
class FollowClickListener(
    private val activity: ImpressionActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (mode == 0) {
            // The activity is finished first and the keyboard hidden afterwards, as in
            // CloseClickListener mode 0.
            activity.finish()
            AppUtils.hideKeyboard(activity)
            return
        }
        val host = activity
        // Content that is empty or only whitespace shows no dialog. Confirming clears it.
        if (host.binding.etContent.text.toString().trim().isNotEmpty()) {
            // Only the confirm button has an action, which empties the field; the cancel button
            // gets a null callback and just closes the dialog.
            DialogUtils.showConfirmDialog(
                host,
                TextConverter.convert("提示"),
                TextConverter.convert("是否清空内容?"),
                host.resources.getString(R.string.confirm),
                CustomDialog.ButtonCallback { host.binding.etContent.setText("") },
                host.resources.getString(R.string.cancel),
                null
            )
        }
    }
}
