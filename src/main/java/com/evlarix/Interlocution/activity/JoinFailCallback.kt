/*
 * Text watcher that recolours a confirm button as a field changes, chosen by mode. Mode 0 works
 * only in onTextChanged on the impression screen: it switches the submit button style and shows a
 * character count out of 300. Any other mode works only in afterTextChanged on the auth code
 * screen: it turns the next button yellow once text is present. Each branch casts the activity to
 * its screen type, so a mismatched mode throws.
 */
package com.evlarix.Interlocution.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.evlarix.Interlocution.R

class JoinFailCallback(
    val activity: BaseActivity,
    val mode: Int
) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        when (mode) {
            0 -> {}
            else -> {
                val textValue = editable.toString()
                var filled = false
                val authActivity = activity as NewAuthCodeActivity
                // Filled only when the edited text is non-empty and the code field also has
                // non-blank text.
                if (!TextUtils.isEmpty(textValue)) {
                    val text = authActivity.binding!!.etCode.text.toString()
                    // The trim drops every char up to a space, so a code of only spaces still
                    // counts as empty.
                    if (!TextUtils.isEmpty(text.trim { it <= ' ' })) {
                        filled = true
                    }
                }
                val drawableRes =
                    if (filled) {
                        R.drawable.shape_yellow_bg
                    } else {
                        R.drawable.shape_confirm_noraml_bg
                    }
                authActivity.binding!!.tvNext.setBackgroundResource(drawableRes)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (mode) {
            0 -> {
                if (charSequence != null) {
                    val length = charSequence.length
                    val impressionActivity = activity as ImpressionActivity
                    if (length > 0) {
                        impressionActivity.binding.tvSubmit.setBackgroundResource(R.drawable.shape_yellow_selected_bg)
                    } else {
                        impressionActivity.binding.tvSubmit.setBackgroundResource(R.drawable.shape_yellow_normal_bg)
                    }
                    // Only a counter. Typing 12 characters shows "12/300", and no limit is
                    // enforced here.
                    impressionActivity.binding.tvNum.text = charSequence.length.toString().trim() + "/300"
                }
            }
            else -> {}
        }
    }
}
