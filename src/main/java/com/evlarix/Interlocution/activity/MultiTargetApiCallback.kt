/*
 * Handles request results for three callers, chosen by `kind`: a report sent from chat (0), a
 * submission from the live channel fragment (1), and an unfollow from the live viewer list (any
 * other value). `target` is the caller, and `extra` is the dialog to close or the adapter to
 * update. Only kind 1 shows a loading dialog in onStart, and onSuccess and onError both dismiss
 * it. onError acts only for kinds 0 and 1.
 */
package com.evlarix.Interlocution.activity

import android.app.Dialog
import android.text.TextUtils
import android.widget.Toast
import app.api.ApiCallback
import app.ui.adapter.LiveViewerAdapter
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.FollowEvent
import com.evlarix.Interlocution.fragment.LiveChannelFragment
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.setValue
import app.text.TextConverter2

// Request callback whose handling is selected by the `kind` int.
class MultiTargetApiCallback(
    val kind: Int,
    val target: Any,
    val extra: Any
) : ApiCallback<Any>() {

    override fun onStart() {
        when (kind) {
            1 -> (target as LiveChannelFragment).showLoadingDialog("")
        }
    }

    override fun onSuccess(result: Any) {
        when (kind) {
            0 -> {
                val reportObj = result as JsonObject
                val activity = target as NewImChatActivity
                // Once the activity is finishing, the report dialog and toast are skipped.
                if (!activity.isFinishing) {
                    val reportDialog = extra as Dialog
                    reportDialog.dismiss()
                    Toast.makeText(activity, reportObj["message"].asString, Toast.LENGTH_SHORT).show()
                }
            }
            1 -> {
                val jsonObject = result as JsonObject
                val fragment = target as LiveChannelFragment
                // Loading is dismissed before the liveness check, so it closes even when the host
                // activity is gone.
                fragment.dismissLoadingDialog()
                if (fragment.isActivityAlive()) {
                    // The limit cache is handled on every response that reaches a live activity,
                    // before the status is checked.
                    LiveRoomActivity.cacheLimit.handle(fragment.hostActivity)
                    // Status "0" closes the dialog and shows the converted success text; any other
                    // status shows the server's msg.
                    if ("0" == jsonObject["status"].asString) {
                        val centerDia = extra as Dialog
                        centerDia.dismiss()
                        var convertedText = "提交成功"
                        if (TextUtils.isEmpty("提交成功")) {
                            convertedText = ""
                        } else {
                            // Conversion mode is 0 for traditional Chinese and 1 otherwise. If
                            // conversion throws or returns null, the literal is shown unchanged.
                            val traditional = AppUtils.isTraditionalChinese()
                            try {
                                val converted = if (traditional) {
                                    TextConverter2.convert(0, "提交成功")
                                } else {
                                    TextConverter2.convert(1, "提交成功")
                                }
                                if (converted != null) {
                                    convertedText = converted
                                }
                            } catch (e: Exception) {
                            }
                        }
                        fragment.showToast(convertedText)
                    } else {
                        fragment.showToast(jsonObject["msg"].asString)
                    }
                }
            }
            else -> {
                val successEntity = result as JsonObject
                // Only status "0" changes anything. The viewer is marked unfollowed, the adapter's
                // primary button gets its follow label and red text again, and a FollowEvent for
                // that uid is passed to setValue under the update key.
                if ("0" == successEntity["status"].asString) {
                    val liveUserResp = target as LiveUserResp
                    liveUserResp.isFollow = false
                    val rechargeAdapter = extra as LiveViewerAdapter
                    // A null primary button, activity or viewer uid throws here.
                    val btn = rechargeAdapter.primaryButton!!
                    btn.text = "+ 追踪"
                    rechargeAdapter.primaryButton!!.setTextColor(rechargeAdapter.activity!!.resources.getColor(R.color.red))
                    val followEvent = FollowEvent()
                    followEvent.uid = liveUserResp.uid!!
                    followEvent.isFollow = false
                    setValue(FollowEvent::class.java, "com.evlarix.updateaccompany", followEvent)
                }
            }
        }
    }

    /**
     * Kind 1 dismisses its loading dialog before the liveness check, the same order as onSuccess.
     */
    override fun onError(e: MyException) {
        when (kind) {
            0 -> {
                val msg = e.msg
                Toast.makeText(target as NewImChatActivity, msg, Toast.LENGTH_SHORT).show()
            }
            1 -> {
                val live = target as LiveChannelFragment
                live.dismissLoadingDialog()
                if (live.isActivityAlive()) {
                    live.showToast(e.msg)
                }
            }
        }
    }
}
