/*
 * Opens the tapped viewer's homepage through the app's own URI scheme, passing the uid as a JSON
 * intent parameter, then dismisses the viewer dialog.
 */
package app.ui.adapter

import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.utils.AppUtils
import java.util.HashMap

class HomepageClickListener(val user: LiveUserResp, val dialogHolder: LiveViewerAdapter) : View.OnClickListener {
    val enabled = true

    override fun onClick(v: View) {
        if (!enabled)
            return
        val paramsMap = HashMap<String?, Any?>()
        paramsMap["uid"] = user.uid.toString() + ""
        // Needs the adapter's activity and dialog to be non-null; the uid is sent as a string.
        AppUtils.openUriWithRef(dialogHolder.activity!!, dialogHolder.activity.getString(R.string.scheme) + "://homepage?intent=" + AppUtils.encodeParamsAsJson(paramsMap), dialogHolder.avatarKey)
        dialogHolder.dialog!!.dismiss()
    }
}
