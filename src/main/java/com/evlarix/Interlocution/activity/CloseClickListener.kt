/*
 * Handles three buttons of the impression editing screen by mode: closing it, switching from the
 * read-only view into editing, and resetting the edit box to the saved text held in data.
 */
package com.evlarix.Interlocution.activity

import android.view.View
import android.view.inputmethod.InputMethodManager
import com.evlarix.Interlocution.utils.AppUtils

/**
 * 印象编辑页点击监听
 *
 * 行为由 [mode] 区分：
 * - 0：结束页面
 * - 1：切换到编辑状态，填入已有内容并弹出键盘
 * - 其他：将输入框恢复为已有内容
 */
class CloseClickListener(
    private val activity: ImpressionActivity,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        val host = activity
        when (mode) {
            0 -> {
                host.finish()
                AppUtils.hideKeyboard(host)
            }
            1 -> {
                host.binding.rlContent.visibility = View.GONE
                host.binding.llEdit.visibility = View.VISIBLE
                host.binding.tvRecovery.visibility = View.VISIBLE
                host.binding.etContent.setText(host.data)
                // data must be non-null here or the !! throws. The cursor goes to the end and the
                // counter shows length against 300, so saved text of 5 characters shows 5/300.
                host.binding.etContent.setSelection(host.data!!.length)
                host.binding.tvNum.text = "${host.data!!.length.toString().trim()}/300"
                // The field takes focus before the keyboard is requested, so the soft keyboard
                // opens on it.
                host.binding.etContent.requestFocus()
                val inputManager = host.getSystemService("input_method") as InputMethodManager
                inputManager.showSoftInput(host.binding.etContent, 1)
            }
            else -> {
                host.binding.etContent.setText(host.data)
                host.binding.etContent.setSelection(host.data!!.length)
                host.binding.tvNum.text = "${host.data!!.length.toString().trim()}/300"
            }
        }
    }
}
