/*
 * Handles the two buttons on the tarot sign screen, both of which pass the activity's sign text on
 * under the key "r". Mode 0 opens TarotGameActivity directly and expects a result, and any other
 * mode opens a deep link resolved only inside this app's own package.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils

import java.util.HashMap

class TarotSignClickListener(private val activity: TarotSignActivity, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // defaultIndex is read into a local that nothing uses.
                var value = TarotSignActivity.defaultIndex
                val intent = Intent(activity, TarotGameActivity::class.java)
                intent.putExtra("r", activity.signText)
                // TarotGameActivity receives the sign text under extra "r", and its result comes
                // back through resultLauncher.
                activity.resultLauncher.launch(intent) // 需要需要结果返回原页面
            }

            else -> {
                var value2 = TarotSignActivity.defaultIndex
                // A VIEW intent limited to this package can only be handled by one of the app's
                // own activities.
                val intent = Intent("android.intent.action.VIEW")
                intent.setPackage(activity.packageName)
                val params = HashMap<String?, Any?>()
                params["r"] = activity.signText
                // The map holds the single "r" entry, and the helper turns it into the string
                // carried in the link.
                val encodedString = AppUtils.encodeParamsAsJson(params)
                // The link uses the scheme from string resources with host ticket, and passes the
                // encoded parameters as the intent query value.
                intent.data = Uri.parse("${activity.getString(R.string.scheme)}://ticket?intent=$encodedString")
                activity.startActivity(intent)
            }
        }
    }
}
