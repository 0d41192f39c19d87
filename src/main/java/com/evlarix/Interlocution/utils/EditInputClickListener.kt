/*
 * A click listener that swaps a placeholder for an editor and prepares the editor for typing. It
 * shows the hint, fills the field with initialText, puts the cursor at the end, shows the count as
 * initialText.length over 300, focuses the field and asks for the keyboard. Null views are skipped
 * by safe calls.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

class EditInputClickListener(
    private val placeholderLayout: RelativeLayout?,
    private val editorLayout: RelativeLayout?,
    private val hintView: TextView?,
    private val inputField: EditText?,
    private val initialText: String,
    private val countView: TextView?,
    private val activity: Activity
) : View.OnClickListener {

    override fun onClick(view: View) {
        // 隐藏占位符显示编辑器
        placeholderLayout?.visibility = View.GONE
        editorLayout?.visibility = View.VISIBLE

        // 显示引导提示
        hintView?.visibility = View.VISIBLE

        // 设置初始文本
        inputField?.setText(initialText)
        // setSelection must follow setText, because the index is checked against the current text;
        // using the length puts the cursor after the last character.
        inputField?.setSelection(initialText.length)

        // 更新字数统计
        countView?.text = "${initialText.length}".trim() + "/300"

        // 让输入框获得焦点
        inputField?.requestFocus()

        // 弹出键盘
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // This comes after requestFocus because the keyboard attaches to the focused view;
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT)
    }
}
