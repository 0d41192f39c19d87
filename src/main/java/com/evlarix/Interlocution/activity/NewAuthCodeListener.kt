/*
 * Serves the auth-code screen as both its activity-result callback and its dialog button callback.
 * A returned country picker result updates the stored country code and its label, and a dialog
 * selection either ends the screen with a result or asks for a voice code, depending on the mode.
 */
package com.evlarix.Interlocution.activity

import android.app.Activity
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.view.CountDownViewForCode

class NewAuthCodeListener(val activity: NewAuthCodeActivity, private val mode: Int) :
    ActivityResultCallback<Any?>,
    CustomDialog.ButtonCallback,
    CountDownViewForCode.FinishListener {

    override fun onActivityResult(result: Any?) {
        // The result arrives untyped and is cast back to ActivityResult; a null result leaves
        // everything unchanged.
        val activityResult: ActivityResult? = result as ActivityResult?
        var value = NewAuthCodeActivity.initialValue
        if (activityResult != null) {
            // Cancelled or dataless results leave the country code unchanged.
            if (activityResult.getResultCode() == Activity.RESULT_OK) {
                val data: Intent? = activityResult.data
                if (data != null) {
                    // The activity's country code is overwritten even when the extra is missing,
                    // so the label can then read "+null".
                    val countryCode: String? = data.getStringExtra("areaCode")
                    activity.countryCode = countryCode
                    val binding = activity.binding!!
                    binding.tvAreaCode.text = "+" + (activity.countryCode)
                }
            }
        }
    }

    /**
     * The index of the chosen button is ignored, and only the mode decides what happens.
     */
    override fun onSelect(index: Int) {
        var value = NewAuthCodeActivity.initialValue
        // In mode 1 the screen returns RESULT_OK marked as coming from login and not from binding,
        // and passes on its fromStart flag.
        if (mode == 1) {
            val intent = Intent()
            intent.putExtra("fromStart", activity.fromStart)
            intent.putExtra("fromLogin", true)
            intent.putExtra("fromBind", false)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        } else {
            // Any other mode keeps the screen open and asks the activity to request a voice code.
            activity.requestVoiceCode()
        }
    }
}
