/*
 * Lets the user edit a question text handed in by the caller and returns it as the activity
 * result. onCreate styles the status bar, inflates the layout, prefills the input from the
 * "result" extra, focuses it with the keyboard forced open, then wires the listeners. Confirming
 * sends the trimmed text back under the same "result" key with RESULT_OK. Tapping the outer
 * container closes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.evlarix.Interlocution.astro.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.BaseActivity
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.DensityUtils
import kotlinx.android.synthetic.main.activity_astro_question_result.*

class AstroQuestionResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true)
            .keyboardEnable(true, 21)
            .init()

        setContentView(R.layout.activity_astro_question_result)

        showQuestion()

        focusQuestionInput()

        bindListeners()
    }

    private fun showQuestion() {
        val result = intent.getStringExtra("result")

        et_question.setText(Editable.Factory.getInstance().newEditable(result))
    }

    // Both focusable flags are set before requestFocus, since a view that is not focusable in
    // touch mode ignores the request. The soft input mode then keeps the keyboard open when the
    // screen appears.
    private fun focusQuestionInput() {
        et_question.isFocusable = true
        et_question.isFocusableInTouchMode = true
        et_question.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun bindListeners() {
        rlContainer.setOnClickListener {
            DensityUtils.hideSoftInput(this)
            this@AstroQuestionResultActivity.finish()
        }

        et_question.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Shows the current length against 300, so 42 characters gives "42/300". The
                    // limit is only displayed here; this listener does not enforce it.
                    tv_length.text = "${s.length}/300"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        llConfirm.setOnClickListener {
            DensityUtils.hideSoftInput(this)
            val data = Intent()
            data.putExtra("result", et_question.text.trim().toString())
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}
