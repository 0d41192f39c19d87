/*
 * Handles the result of a follow request. An error shows its message, and a non-zero status shows
 * the server's message. Status "0" shows a success toast converted by TextConverter2 according to
 * AppUtils.isTraditionalChinese, then hides the follow button. Each path first returns if the
 * activity is finishing, so a closing screen gets no toast or view change.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import app.text.TextConverter2

class FollowCallback(
    private val activity: Activity,
    private val followButton: TextView
) : ApiCallback<JsonObject>() {

    /**
     * Nothing is shown while the request is running.
     */
    override fun onStart() {}

    override fun onError(e: MyException) {
        if (activity.isFinishing) return
        Toast.makeText(activity, e.msg, Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(response: JsonObject) {
        val json = response as JsonObject
        if (activity.isFinishing) return

        // The status is compared as a string, so only "0" counts as success.
        if ("0" == json["status"].asString) {
            val followSuccess = "关注成功"
            val translatedMsg = if (TextUtils.isEmpty(followSuccess)) {
                ""
            } else {
                val isTraditional = AppUtils.isTraditionalChinese()
                // A null result or any exception from the converter falls back to the unconverted
                // text.
                try {
                    if (isTraditional) TextConverter2.convert(0, followSuccess) ?: followSuccess
                    else TextConverter2.convert(1, followSuccess) ?: followSuccess
                } catch (e: Exception) {
                    followSuccess
                }
            }
            Toast.makeText(activity, translatedMsg, Toast.LENGTH_SHORT).show()
            // The button is hidden only after a confirmed success, so after a failure it stays
            // available to try again.
            followButton.visibility = View.GONE
        } else {
            Toast.makeText(activity, json["message"].asString, Toast.LENGTH_SHORT).show()
        }
    }
}
