/*
 * Handles the version check response for the main screen. Each parsed response sets the
 * new-version flag and stores the download URL. The update dialog is then shown at most once per
 * calendar day, or on every response when force_update is 1. The last-shown time lives in its own
 * prefs file and is written before the dialog is built. The start and error callbacks do nothing.
 */
package com.evlarix.Interlocution.activity

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.parser.VersionUpdateRespParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import org.json.JSONException

class VersionUpdateCallback(
    val activity: MainActionActivity
) : ApiCallback<JsonObject>() {

    public override fun onSuccess(`object`: JsonObject) {
        val jsonObject = `object`
        if (activity.isFinishing) {
            return
        }
        try {
            val parser = VersionUpdateRespParser()
            val versionResp = parser.parse(jsonObject.toString())
            if (versionResp != null) {
                UserPrefs.getSharedPrefs("isShowNew").edit()
                    .putBoolean("isShowNew", true)
                    .apply()

                val downloadUrl = versionResp.downloadUrl
                UserPrefs.getSharedPrefs("updateUrl").edit()
                    .putString("updateUrl", downloadUrl)
                    .apply()

                // Reads 0 when no show time has been stored yet.
                val lastShowMillis = UserPrefs.getSharedPrefs("showUpdateAppMillis")
                    .getLong("showUpdateAppMillis", 0L)
                val currentMillis = System.currentTimeMillis()

                // For example, if the dialog was last shown earlier the same day and force_update
                // is 0, nothing is shown; with force_update 1 the dialog shows regardless of the
                // date.
                if (!AppUtils.isSameDay(lastShowMillis, currentMillis) || versionResp.force_update == 1) {
                    UserPrefs.getSharedPrefs("showUpdateAppMillis").edit()
                        .putLong("showUpdateAppMillis", currentMillis)
                        .apply()

                    if (activity.isFinishing) {
                        return
                    }

                    val dialog = Dialog(activity, R.style.dialog)
                    val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_show_app_update, null)
                    dialog.setContentView(contentView)
                    // Back presses cannot dismiss the dialog; only the close button can, and a
                    // forced update hides that button.
                    dialog.setCancelable(false)

                    val window = dialog.window
                    window!!
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                    val ivClose = contentView.findViewById<ImageView>(R.id.ivClose)
                    val tvVersion = contentView.findViewById<TextView>(R.id.tvVersion)
                    val tvContent = contentView.findViewById<TextView>(R.id.tvContent)
                    val tvUpdate = contentView.findViewById<TextView>(R.id.tvUpdate)

                    tvVersion.text = "v${versionResp.versionName}"
                    tvContent.text = versionResp.changes

                    if (versionResp.force_update == 1) {
                        ivClose.visibility = View.GONE
                    }

                    // Opens the download URL without dismissing the dialog.
                    tvUpdate.setOnClickListener { AppUtils.openUri(activity, versionResp.downloadUrl) }

                    ivClose.setOnClickListener(DialogDismissClickListener(dialog, 1))

                    if (!dialog.isShowing) {
                        dialog.show()
                    }
                }
            }
        } catch (e: JSONException) {
            // A parse failure is rethrown unchecked rather than passed to onError.
            throw RuntimeException(e)
        }
    }

    public override fun onStart() {
    }

    /**
     * Failures of the version request are dropped without any feedback to the user.
     */
    public override fun onError(ex: MyException) {
    }
}
