/*
 * Handles JsonObject API results for the master divination detail screen in two modes chosen by
 * kind. Kind 0 loads the master's profile quietly, filling the avatar, name and follow label and
 * storing the parsed profile and follow flag on the activity. Every other kind wraps a request in
 * the activity's progress indicator. On status 0 it shows a full-screen success dialog that is
 * built once and kept on the activity; on any other status it toasts the server's msg.
 */
package com.evlarix.Interlocution.activity

import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.ProfileParser
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2
import app.api.ApiCallback
import org.json.JSONException

class MasterDivinationDetailCallback(
    private val activity: MasterDivinationDetailActivity,
    private val kind: Int
) : ApiCallback<JsonObject>() {

    public override fun onStart() {
        when (kind) {
            0 -> {}
            else -> activity.showProgress()
        }
    }

    /**
     * Kind 0 errors are dropped without feedback. Other kinds hide progress first, so the
     * indicator clears even when the activity is finishing.
     */
    public override fun onError(exception: MyException) {
        when (kind) {
            0 -> {}
            else -> {
                activity.hideProgress()
                if (activity.isFinishing()) {
                    return
                }
                activity.showToast(exception.msg)
            }
        }
    }

    public override fun onSuccess(result: JsonObject) {
        val activity = this.activity
        when (this.kind) {
            0 -> {
                val data: JsonElement = result as JsonObject
                if (activity.isFinishing()) {
                    return
                }
                // A JSONException is rethrown unchecked rather than swallowed, and a null parse
                // returns early, leaving following and profile untouched.
                val parsed: ProfileEntity? = try {
                    ProfileParser().parse(data.toString())
                } catch (e: JSONException) {
                    throw RuntimeException(e)
                }
                if (parsed == null) return
                // An empty avatar or nickname keeps whatever the views already show.
                if (!TextUtils.isEmpty(parsed.avatar)) {
                    com.bumptech.glide.Glide.with(activity).load(parsed.avatar).into(activity.binding.civHead)
                }
                if (!TextUtils.isEmpty(parsed.nickName)) {
                    activity.binding.tvName.setText(parsed.nickName)
                }
                // The follow label is picked from the flag just stored and passed through
                // convertText, so it matches the user's script setting.
                activity.following = parsed.isFollow
                val switched: String
                if (activity.following) {
                    switched = convertText("已追踪")
                    activity.binding.tvFollow.setText(switched)
                } else {
                    switched = convertText("+ 追踪")
                    activity.binding.tvFollow.setText(switched)
                }
                // profile is assigned last, so every early return above leaves the earlier profile
                // in place.
                activity.profile = parsed
            }
            else -> {
                val data = result as JsonObject
                activity.hideProgress()
                if (activity.isFinishing()) {
                    return
                }
                val status = data.get("status").getAsInt()
                // Status 0 opens the success dialog; any other status shows the response's msg as
                // a toast.
                if (status == 0) {
                    // The dialog and its button are created only on the first success and reused
                    // afterwards, so later calls only rebind the click listener and show the
                    // dialog if it is hidden.
                    if (activity.dialog == null) {
                        activity.dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar).also { dialog ->
                            val window = dialog.getWindow()!!
                            val params = window.getAttributes()
                            params.width = WindowManager.LayoutParams.MATCH_PARENT
                            params.height = WindowManager.LayoutParams.MATCH_PARENT
                            params.x = 0
                            params.y = 0
                            params.gravity = Gravity.CENTER
                            params.dimAmount = 0.7f
                            window.setAttributes(params)
                            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                            dialog.setContentView(R.layout.dialog_reser_success)
                            dialog.setCanceledOnTouchOutside(false)
                            activity.actionButton = dialog.findViewById(R.id.btn_tip_off) as Button
                        }
                    }
                    // The listener is rebound on every success, using ActivityClickListener kind
                    // 6.
                    activity.actionButton!!.setOnClickListener(ActivityClickListener(activity, 6))
                    if (!activity.dialog!!.isShowing()) {
                        activity.dialog!!.show()
                    }
                } else {
                    activity.showToast(data.get("msg").getAsString())
                }
            }
        }
    }
}

// Runs the text through TextConverter2; empty text gives "", a failed conversion keeps the text.
private fun convertText(fy: String): String {
    if (TextUtils.isEmpty(fy)) {
        return ""
    }
    var text = fy
    val traditional = AppUtils.isTraditionalChinese()
    try {
        // Mode 0 is used when the app is in traditional Chinese and mode 1 otherwise; a null
        // result keeps the input.
        val converted = if (traditional) TextConverter2.convert(0, fy) else TextConverter2.convert(1, fy)
        if (converted != null) {
            text = converted
        }
    } catch (e: Exception) {
    }
    return text
}
