package com.evlarix.Interlocution.fragment

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.ActivityClickListener2
import com.evlarix.Interlocution.activity.MultiActionClickListener
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.ClickHandler
import com.evlarix.Interlocution.utils.DialogTouchListener
import com.evlarix.Interlocution.utils.EditInputClickListener
import com.evlarix.Interlocution.utils.ImpressionInputClickListener
import com.evlarix.Interlocution.utils.ImpressionSubmitClickListener
import com.evlarix.Interlocution.utils.InputCounterWatcher

/**
 * Shows the impression editor when the server returns status "0", replacing the dialog that made
 * the request. index is passed on to the submit listener.
 */
class ImpressionResponseCallback(
    val fragment: LiveChannelFragment,
    val dialog: Dialog,
    val index: Int
) : ApiCallback<JsonObject>() {
    override fun onFailure(e: MyException) {
        // Failures arriving after the activity is gone are ignored.
        if (!fragment.isActivityAlive()) return
        fragment.showToast(e.getMsg())
    }

    override fun onSuccess(response: JsonObject) {
        if (!fragment.isActivityAlive()) return
        // status is compared as the string "0", and any other value shows the server's msg. A
        // missing field throws.
        if ("0" == response["status"].asString) {
            dialog.dismiss()
            val activity = fragment.hostActivity!!
            // data holds any existing impression, and an empty string means none has been written
            // yet.
            val content = response["data"].asString
            // One submitter per response, bound to the fragment and used only by the submit
            // button.
            val submitter = LiveImpressionSubmitter(fragment)
            if (!activity.isFinishing) {
                val impressionDialog = Dialog(activity, R.style.dialog)
                val view = LayoutInflater.from(activity).inflate(R.layout.dialog_live_chat_impression, null)
                impressionDialog.setContentView(view)
                // The window is full width with its height wrapping the content.
                impressionDialog.window?.setLayout(-1, -2)
                // Flag 8 is FLAG_NOT_FOCUSABLE, so the window starts without input focus.
                impressionDialog.window?.addFlags(8)
                // Back and outside taps do not close it, so only the dialog's own controls can.
                impressionDialog.setCancelable(false)
                if (!impressionDialog.isShowing) {
                    impressionDialog.show()
                }
                // Every view lookup is nullable, and a missing view simply gets no listener.
                val ivClose: ImageView? = impressionDialog.findViewById(R.id.ivClose)
                val rlContent: RelativeLayout? = impressionDialog.findViewById(R.id.rlContent)
                val tvHint: TextView? = impressionDialog.findViewById(R.id.tvHint)
                val tvInput: TextView? = impressionDialog.findViewById(R.id.tvInput)
                val tvModify: TextView? = impressionDialog.findViewById(R.id.tvModify)
                val tvJump: TextView? = impressionDialog.findViewById(R.id.tvJump)
                val rlEdit: RelativeLayout? = impressionDialog.findViewById(R.id.rlEdit)
                val etContent: EditText? = impressionDialog.findViewById(R.id.etContent)
                val tvClear: TextView? = impressionDialog.findViewById(R.id.tvClear)
                val tvRecovery: TextView? = impressionDialog.findViewById(R.id.tvRecovery)
                val tvNum: TextView? = impressionDialog.findViewById(R.id.tvNum)
                val tvSkip: TextView? = impressionDialog.findViewById(R.id.tvSkip)
                val tvSubmit: TextView? = impressionDialog.findViewById(R.id.tvSubmit)
                // an existing impression is shown and can be modified
                if (content.isNotEmpty()) {
                    tvHint?.text = activity.resources.getString(R.string.impression_hint_has)
                    tvInput?.text = content
                    tvModify?.visibility = View.VISIBLE
                }
                etContent?.setOnTouchListener(DialogTouchListener(impressionDialog))
                ivClose?.setOnClickListener(ClickHandler(activity, etContent, impressionDialog, 1))
                tvJump?.setOnClickListener(ActivityClickListener2(activity, 1, etContent, impressionDialog))
                tvSkip?.setOnClickListener(MultiActionClickListener(activity, 1, etContent, impressionDialog))
                // Tapping the input opens the editor only when no impression exists. An existing
                // one is edited through tvModify instead.
                if (content.isEmpty() && tvInput != null) {
                    tvInput.setOnClickListener(ImpressionInputClickListener(rlContent, rlEdit, etContent, activity))
                }
                tvModify?.setOnClickListener(
                    EditInputClickListener(rlContent, rlEdit, tvRecovery, etContent, content, tvNum, activity)
                )
                tvClear?.setOnClickListener(FailListClickHandler(3, activity, etContent))
                tvSubmit?.setOnClickListener(
                    ImpressionSubmitClickListener(etContent, activity, index, impressionDialog, submitter)
                )
                // Recovery gets the original content and the counter view, both captured at this
                // point.
                tvRecovery?.setOnClickListener(MultiActionClickListener(etContent, content, tvNum))
                etContent?.addTextChangedListener(InputCounterWatcher(tvSubmit, tvNum))
            }
        } else {
            fragment.showToast(response["msg"].asString)
        }
    }

    /**
     * Nothing runs after either outcome.
     */
    override fun onFinish() {
    }
}
