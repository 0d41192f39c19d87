/*
 * Restyles buttons on the host screen as text changes, with the mode choosing the host.
 * beforeTextChanged does nothing in any mode. Mode 0 expects a LiveChatActivity and styles its
 * send button as the text changes. Other modes expect a NewAuthCodeActivity and act after each
 * edit. They show the clear icon for non-empty text and give the next button its active background
 * only when the phone field holds non-whitespace text.
 */
package com.evlarix.Interlocution.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.evlarix.Interlocution.R
import app.lifecycle.callbacks.ColorCompat

class ContentTextWatcher(private val activity: BaseActivity, private val mode: Int) :
    TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        when (mode) {
            1 -> {

            }

            0 -> {

            }
        }

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        when (mode) {
            1 -> {

            }

            0 -> {
                val liveChatActivity = activity as LiveChatActivity
                // No trim is done here, so a lone space still counts as input and turns the button
                // red with white text.
                if (!s.toString().isEmpty()) {
                    liveChatActivity.binding.sendText.setBackgroundColor(
                        ColorCompat.getColor(
                            liveChatActivity,
                            R.color.red
                        )
                    )
                    liveChatActivity.binding.sendText.setTextColor(
                        ColorCompat.getColor(
                            liveChatActivity,
                            R.color.white
                        )
                    )
                } else {
                    // The idle state uses a drawable background, not a flat color, with grey text.
                    liveChatActivity.binding.sendText.setBackgroundResource(R.drawable.shape_rectangle_normal)
                    liveChatActivity.binding.sendText.setTextColor(
                        ColorCompat.getColor(
                            liveChatActivity,
                            R.color.grey_main
                        )
                    )
                }

            }
        }

    }

    override fun afterTextChanged(s: Editable) {
        when (mode) {
            0 -> {

            }

            else -> {
                // binding!! throws if the activity's binding is still null.
                val authActivity = activity as NewAuthCodeActivity
                if (TextUtils.isEmpty(s)) {
                    authActivity.binding!!.ivClear.visibility = View.GONE
                } else {
                    authActivity.binding!!.ivClear.visibility = View.VISIBLE
                }
                if (!TextUtils.isEmpty(s)) {
                    authActivity.binding!!.ivClear.visibility = View.VISIBLE
                } else {
                    authActivity.binding!!.ivClear.visibility = View.GONE
                }

                // Empty text skips the trim below and leaves the button inactive.
                var hasValidInput = !TextUtils.isEmpty(s.toString())
                if (hasValidInput) {
                    // The trimmed text is read from binding.etPhone, not from s, so both agree only
                    // while this watcher is attached to that field.
                    var inputText = authActivity.binding!!.etPhone.text.toString()
                    // The loop is a hand-written trim. It first advances startIndex past chars at
                    // or below a space, then switches to moving endIndex backward. For example, "
                    // 12 " ends with startIndex 2 and endIndex 3, giving "12".
                    var startIndex = 0
                    var endIndex = inputText.length - 1
                    var isTrimming = false
                    // When the text is all whitespace, as in "   ", startIndex reaches 3 and
                    // passes endIndex 2, so the loop exits and the slice below is empty.
                    while (startIndex <= endIndex) {
                        val currentChar =
                            if (isTrimming) inputText[endIndex] else inputText[startIndex]
                        val isWhitespace = currentChar <= ' '
                        if (!isTrimming) {
                            if (isWhitespace) {
                                startIndex++
                            } else {
                                isTrimming = true
                            }
                        } else {
                            if (isWhitespace) {
                                endIndex--
                            } else {
                                break
                            }
                        }
                    }
                    // The slice ends at endIndex + 1 because subSequence excludes its end index.
                    val trimmedText = inputText.subSequence(startIndex, endIndex + 1).toString()
                    hasValidInput = !TextUtils.isEmpty(trimmedText)
                }
                val backgroundRes =
                    if (hasValidInput) R.drawable.shape_yellow_bg else R.drawable.shape_confirm_noraml_bg
                authActivity.binding!!.tvNext.setBackgroundResource(backgroundRes)
            }
        }
    }
}
