/*
 * Lets the user edit a question text passed in through the result extra and sends it back to the
 * caller. On start the text is loaded into the edit field, which is then focused with the soft
 * keyboard forced visible. The consult button returns the trimmed text once at least five
 * characters remain after trimming. The back view and the hardware back key both return an empty
 * result, still with RESULT_OK, so the caller tells a cancel from a submit by the empty string.
 */
package com.evlarix.Interlocution

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.utils.DensityUtils

class TarotAskResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent)
            .init()
        setContentView(R.layout.activity_tarot_ask_result)
        loadResultText()
        bindClickListeners()
    }

    private fun loadResultText() {
        val result = intent.getStringExtra("result")
        // A missing or empty extra leaves the field as laid out, but focus is requested either
        // way.
        if (result != null && result.isNotEmpty()) {
            val edtContent: EditText = findViewById(R.id.edt_content)
            edtContent.setText(Editable.Factory.getInstance().newEditable(result))
        }
        focusInput()
    }

    /**
     * 设置允许输入内容
     */
    fun focusInput() {
        val edtContent: EditText = findViewById(R.id.edt_content)
        edtContent.isFocusable = true
        val edtContent2: EditText = findViewById(R.id.edt_content)
        edtContent2.isFocusableInTouchMode = true
        val edtContent3: EditText = findViewById(R.id.edt_content)
        edtContent3.requestFocus()
        val window = window
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard whenever it gains
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun bindClickListeners() {
        val tvConsult: TextView = findViewById(R.id.tvConsult)
        tvConsult.setOnClickListener {
            val edtContent: EditText = findViewById(R.id.edt_content)
            val input = edtContent.text.toString()
            // The check uses the trimmed text, so input such as "ab  " counts as two characters
            // and is rejected; the returned text is trimmed as well.
            if (input.trim().length < 5) {
                showToast("提问不得少于5个字")
                return@setOnClickListener
            }
            DensityUtils.hideSoftInput(this@TarotAskResultActivity)
            val intent = Intent()
            val edtContent2: EditText = findViewById(R.id.edt_content)
            intent.putExtra("result", edtContent2.text.toString().trim())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val ivBack: TextView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener {
            DensityUtils.hideSoftInput(this@TarotAskResultActivity)
            val intent = Intent()
            // An empty result with RESULT_OK marks a cancel, so the caller must check the text,
            // not just the result code.
            intent.putExtra("result", "")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val flRoot: FrameLayout = findViewById(R.id.fl)
        // Tapping the root layout only hides the keyboard.
        flRoot.setOnClickListener { DensityUtils.hideSoftInput(this@TarotAskResultActivity) }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key follows the same rule as iv_back: it hides the keyboard and returns an
        // empty result with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DensityUtils.hideSoftInput(this)
            val intent = Intent()
            intent.putExtra("result", "")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
