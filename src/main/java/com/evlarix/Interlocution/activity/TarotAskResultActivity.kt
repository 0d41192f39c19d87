/*
 * Edit screen that receives text under "result", shows it in the bottom layout's edit field with
 * the keyboard forced open, and hands text back to the caller. Confirm returns the field's text
 * and a back press returns an empty string, both through finishWithResult with RESULT_OK. Tapping
 * fl finishes without setting a result, and ivBack only hides the keyboard.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.binding.BottomLayoutBinding
import app.binding.TarotAskResultBinding
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils

class TarotAskResultActivity : BaseActivity() {
    lateinit var binding: TarotAskResultBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val v = layoutInflater.inflate(R.layout.activity_tarot_ask_result, null, false)
        var __cur = R.id.fl
        val missingView = {
            NullPointerException("Missing required view with ID: " + v.resources.getResourceName(__cur))
        }
        val fl = v.findViewById<FrameLayout>(__cur) ?: throw missingView()
        __cur = R.id.iv_back
        val ivBack = v.findViewById<TextView>(__cur) ?: throw missingView()
        __cur = R.id.layout
        // The bottom layout is bound through BottomLayoutBinding.bind, which supplies editText and
        // confirmView.
        val layout = BottomLayoutBinding.bind(v.findViewById<View>(__cur) ?: throw missingView())
       binding = TarotAskResultBinding(v as RelativeLayout, fl, ivBack,   layout)
        setContentView(binding?.root)
        val result = intent.getStringExtra("result")
        // Only a non-null, non-empty extra replaces the field's text.
        if (result != null &&result?.length!! > 0) {
            binding?.layout?.editText?.text = Editable.Factory.getInstance().newEditable(result)
        }
        // Focus is made possible and requested before SOFT_INPUT_STATE_ALWAYS_VISIBLE is set, so
        // the keyboard opens on that field when the window appears.
        binding?.layout?.editText?.isFocusable = true
        binding?.layout?.editText?.isFocusableInTouchMode = true
        binding?.layout?.editText?.requestFocus()
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        binding?.layout?.confirmView?.setOnClickListener { finishWithResult(binding?.layout?.editText?.text?.toString() ?: "") }
        binding?.ivBack?.setOnClickListener {

            AppUtils.hideKeyboard(this)
        }
        // No setResult is called here, so the caller receives RESULT_CANCELED with no data.
        binding?.fl?.setOnClickListener {
            finish()
        }
    }

    override fun handleBackPressed(): Boolean {
        // Back returns an empty "result", which the caller takes as leaving.
        finishWithResult("")
        return true
    }

    /** Confirm returns the edited text under "result". */
    private fun finishWithResult(result: String) {
        // The keyboard is hidden before finishing so it does not stay open over the caller's
        // screen.
        AppUtils.hideKeyboard(this)
        val data = Intent()
        data.putExtra("result", result)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
