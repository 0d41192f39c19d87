/*
 * Acts as a one-argument callback whose behaviour is fixed by the type given at construction, so
 * one class serves several HomeFragment events. Type 0 passes a Float to updateWalletText. Type 1
 * refreshes the floating views and the wallet value. Type 2 shows a message toast. Any other type
 * records a reported uid and drops that user from the recommend list. Each branch casts the
 * argument to the type it expects, so a mismatched value throws ClassCastException.
 */
package com.evlarix.Interlocution.fragment

import android.text.TextUtils
import com.google.gson.Gson
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import app.text.TextConverter2

class HomeFragmentCallback(
    private val fragment: HomeFragment,
    private val type: Int
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        // 根据 type 调用对应事件函数
        return when (type) {
            0 -> updateWalletText(fragment, p1 as Float)
            1 -> {
                // The argument is only checked as a String; a non-String value throws before
                // either refresh runs.
                p1 as String
                fragment.updateFloatingViews()
                fragment.loadWalletValue()
                Unit
            }

            2 -> {
                val msg = p1 as String
                fragment.dismissLoadingDialog()
                // The loading dialog is dismissed first, so it closes even when the activity is
                // gone and the toast is skipped.
                if (fragment.getActivity() == null ||
                    fragment.getActivity()!!.isFinishing()
                ) return Unit

                fragment.showToast(msg)
                Unit
            }

            else -> {
                val uid = p1 as String
                val existingList = UserPrefs.getHomeUserUidList()

                // The contains check keeps the stored uid list free of duplicates; the whole list
                // is then rewritten as JSON under the home_user_uid key.
                if (!existingList.contains(uid)) {
                    existingList.add(uid)
                    val newJson = Gson().toJson(existingList)
                    val spp = UserPrefs.getSharedPrefs("home_user_uid")
                    spp.edit().putString("home_user_uid", newJson).apply()
                }

                if (fragment.recommendList == null) return Unit
                var tip = "举报成功"
                if (TextUtils.isEmpty("举报成功")) {
                    tip = ""
                } else {
                    val simplified = AppUtils.isTraditionalChinese()
                    try {
                        // A null result or any exception from the converter keeps the unconverted
                        // tip.
                        val converted = if (simplified) {
                            TextConverter2.convert(0, "举报成功")
                        } else {
                            TextConverter2.convert(1, "举报成功")
                        }
                        if (converted != null) {
                            tip = converted
                        }
                    } catch (e: Exception) {
                    }
                }
                fragment.showToast(tip)

                // The break right after removeAt stops iterating over the list it has just
                // changed, so only the first entry whose uid matches is removed.
                for ((index, entity) in fragment.recommendList?.withIndex()!!) {
                    if ("${entity.uid}" == uid) {
                        fragment.recommendList?.removeAt(index)
                        fragment.recommendList?.let { fragment.homeAdapter?.setRecommendList(it) }
                        fragment.homeAdapter?.notifyDataSetChanged()
                        break
                    }
                }
                Unit
            }
        }
    }
}
