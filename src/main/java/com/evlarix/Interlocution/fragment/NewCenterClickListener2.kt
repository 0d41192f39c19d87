/*
 * Routes clicks on the center screen's entries by type: 0 opens the talent recruitment web page, 1
 * opens a chart screen to create or modify one, 2 clears a notice and opens the user question
 * screen, and any other type starts a service chat. Each deep link is built from the app's scheme
 * string and pinned to the app's own package.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.gson.Gson
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.activity.WebBrowserActivity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.WebUrls

class NewCenterClickListener2(
    val fragment: NewCenterFragment,
    val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {

        when (type) {

            0 -> {
                val intent = Intent(fragment.activity, WebBrowserActivity::class.java)
                intent.putExtra("url", WebUrls.talentRecruitUrl)
                fragment.startActivity(intent)
            }

            1 -> {
                // Without a stored astroNatal the create link is used; both links go through
                // mPersonalFileForResult, so a result comes back to the fragment.
                if (fragment.astroNatal == null) {
                    val cal = Intent(Intent.ACTION_VIEW)
                    val encodedParams = fragment.getString(R.string.scheme) + "://createastrolabe"
                    cal.data = Uri.parse(encodedParams)
                    cal.setPackage(fragment.requireActivity().packageName)

                    fragment.mPersonalFileForResult.launch(cal)
                } else {
                    val gson = Gson()
                    // The existing chart is serialised with Gson, put under info, and the map
                    // encoded by AppUtils.encodeParamsAsJson into the intent parameter of the
                    // modify link.
                    val natalJson = gson.toJson(fragment.astroNatal)
                    val intentMap = HashMap<String?, Any?>()
                    intentMap["info"] = natalJson
                    val encodeJson = AppUtils.encodeParamsAsJson(intentMap)
                    val cal = Intent(Intent.ACTION_VIEW)
                    val encodedParams = fragment.getString(R.string.scheme) + "://astrolabemodify?intent=" + encodeJson
                    cal.data = Uri.parse(encodedParams)
                    cal.setPackage(fragment.requireActivity().packageName)

                    fragment.mPersonalFileForResult.launch(cal)
                }
            }

            2 -> {
                // Notice 13 is cleared before the screen opens and the red dot is hidden after the
                // launch call.
                MyApplication.instance.clearNotice(13)

                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage(fragment.requireActivity().packageName)
                val scheme = fragment.getString(R.string.scheme) + "://userquestion"
                intent.data = Uri.parse(scheme)
                fragment.requireActivity().startActivity(intent)

                fragment.binding.redDot.visibility = View.GONE
            }

            else -> {
                // activity is null when the fragment is detached, and then the click does nothing.
                val activity = fragment.activity
                if (activity != null) {
                    // Kotlinのオブジェクト呼び出し
                    NewImChatActivity.startServiceChat(
                        activity,
                        MyApplication.instance.accId,
                        fragment.pageTag
                    )
                }
            }
        }
    }
}
