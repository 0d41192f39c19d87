package com.evlarix.Interlocution.fragment

import android.app.Dialog
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.DialogHelper

/**
 * Shows the impression editor when the server returns status "0", replacing the dialog that made
 * the request. index is passed on to the submit listener.
 */
class ImpressionResponseCallback(
    val fragment: LiveChannelFragment,
    val dialog: Dialog,
    val index: Int
) : ApiCallback<JsonObject>() {
    override fun onError(e: MyException) {
        // Failures arriving after the activity is gone are ignored.
        if (!fragment.isActivityAlive()) return
        fragment.showToast(e.msg)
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
            // DialogHelper builds the same impression editor; its submit hands index, the text
            // and the dialog to the submitter.
            DialogHelper.showLiveChatImpression(activity, index, content, object : DialogHelper.RatingListener {
                override fun onRate(rating: Int, text: String, dialog: Dialog) = submitter.onIndexedConfirm(rating, text, dialog)
            })
        } else {
            fragment.showToast(response["msg"].asString)
        }
    }

    /**
     * Nothing runs before the request.
     */
    override fun onStart() {
    }
}
