package com.evlarix.Interlocution.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.TextView
import com.evlarix.Interlocution.R

/**
 * Plain hint dialog: one message and one button labelled buttonText. The button closes the
 * dialog and then runs onConfirm; cancelable decides whether back and outside taps close it.
 */
class CommHintDialog(
    context: Context,
    private val buttonText: String,
    private val message: String,
    private val cancelable: Boolean,
    private val onConfirm: () -> Unit
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_comm_hint)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        findViewById<TextView>(R.id.tv_content).text = message
        val button = findViewById<TextView>(R.id.tv_confirm)
        button.text = buttonText
        button.setOnClickListener {
            dismiss()
            onConfirm()
        }
    }
}
