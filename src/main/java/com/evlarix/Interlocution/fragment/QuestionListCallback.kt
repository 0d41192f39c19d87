/*
 * Acts as a callback whose action is fixed by kind at construction; invoke casts p1 to the type
 * that kind expects and always returns Unit. Kind 1 stores whether the astro entity has a birthday
 * and then routes to astrodetail or to createastrolabe. Kinds 0, 2 and 3 drive the guide, toast
 * and benefits UI, and any other kind appends forum items to the adapter.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AstroInfoEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs

@Suppress("UNCHECKED_CAST")
class QuestionListCallback(
    val fragment: QuestionListFragment,
    val kind: Int
) : Function1<Any?, Any?> {
    override operator fun invoke(p1: Any?): Any? = with(fragment) {
        when (kind) {
    0 -> {
        // The cast only checks the type, since the value is unused; a non-String argument throws
        // ClassCastException.
        p1 as String
        showUserQuestionGuide()
    }
    1 -> {
        val data = p1 as AstroInfoEntity?
        if (activity != null && activity?.isFinishing == false) {
                val hasBirthday = !TextUtils.isEmpty(data?.birthday)
                UserPrefs.getSharedPrefs("hasBirthday")
                    .edit().putBoolean("hasBirthday", hasBirthday).apply()
                // Reads back the flag written just above, so the branch follows hasBirthday.
                if (UserPrefs.getSharedPrefs("hasBirthday").getBoolean("hasBirthday", false)) {
                    AppUtils.openUri(
                        requireActivity(),
                        getString(R.string.scheme) + "://astrodetail"
                    )
                } else {
                    // Example link: the scheme, then ://createastrolabe?intent= and then the
                    // encoded map with action astrolabesolution and r set to tabName.
                    val jsonObject = HashMap<String?, Any?>()
                    jsonObject["action"] = "astrolabesolution"
                    jsonObject["r"] = tabName
                    val astrodetailScheme =
                        getString(R.string.scheme) + "://createastrolabe?intent=" +
                            AppUtils.encodeParamsAsJson(jsonObject)
                    val intent = Intent(Intent.ACTION_VIEW)
                    // Limits the view intent to this app's own package.
                    intent.setPackage(activity?.packageName)
                    intent.data = Uri.parse(astrodetailScheme)
                    startActivity(intent)
                }
        }
    }
    2 -> {
        val msg = p1 as String
        if (activity != null && activity?.isFinishing == false) {
            showToast(msg)
        }
    }
    3 -> {
        p1 as String
        hideBenefits()
    }
    else -> {
        val data = p1 as ArrayList<com.evlarix.Interlocution.entity.ForumInterlocutionEntity>
        if (questionAdapter == null) {
            // Leaves only the with block, so invoke still returns Unit and nothing is appended.
            return@with
        }
        questionAdapter!!.appendItems(data)
    }
}
        Unit
    }
}
