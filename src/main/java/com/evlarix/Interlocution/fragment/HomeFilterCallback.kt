package com.evlarix.Interlocution.fragment

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.evlarix.Interlocution.mvp.FailList.FailListClickHandler
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.FilterListResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.FilterPopupHelper
import com.evlarix.Interlocution.utils.PrefsManager as UserPrefs
import app.feature.ServerConfig
import org.json.JSONObject

/**
 * type picks the action. 0 shows the discount, 1 ends loading and refresh, 2 opens the filter
 * popup, and any other value reloads the banner.
 */
class HomeFilterCallback(
    val fragment: HomeFragment,
    val type: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        val b: HomeFragment = fragment
        when (type) {
            0 -> {
                b.showUserDiscount()
            }
            1 -> {
                b.dismissLoadingDialog()
                b.binding.refreshLayout.finishRefresh()
            }
            2 -> {
                val filterTagResp = p1 as FilterListResp
                b.dismissLoadingDialog()
                if (b.activity == null || b.activity!!.isFinishing) return
                // Saved state is restored per filter key, and keys absent from the JSON, or no
                // saved JSON at all, map to -1. A saved string that is not valid JSON makes
                // JSONObject throw.
                val resultStr = UserPrefs.getFilterJson() ?: ""
                val list = b.filterKeys
                if (resultStr.isNotEmpty()) {
                    val resultJson = JSONObject(resultStr)
                    for (key in list) {
                        b.statusMap[key] = resultJson.optInt(key, -1)
                    }
                } else {
                    for (key in list) {
                        b.statusMap[key] = -1
                    }
                }
                val context = b.activity ?: return
                val defaultIndex = FilterPopupHelper.DEFAULT_INDEX
                val tvFilter = b.binding.tvFilters
                // This one listener instance is handed to the list, the confirm handler and the
                // dismiss hook.
                val filterListener = FilterPopupHelper(b, filterTagResp)
                // The activity is checked again before inflating, since a finishing activity
                // cannot host the popup.
                if (context.isFinishing) {
                    return
                }
                val filterView = View.inflate(context, R.layout.popup_filter, null)
                val popup = PopupWindow(filterView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                popup.isFocusable = true
                popup.showAsDropDown(tvFilter, 0, 0, Gravity.CENTER)
                val screenLayout = filterView.findViewById<LinearLayout>(R.id.screen_layout)
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The width leaves a 16dp margin on each side. For example, a 1080px screen at 3x
                // density gives 1080 - 96 = 984px.
                layoutParams.width =
                    AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 32f)
                layoutParams.leftMargin =
                    AppUtils.dp2px(context, 16f)
                layoutParams.rightMargin =
                    AppUtils.dp2px(context, 16f)
                screenLayout.layoutParams = layoutParams
                val rvFilter = filterView.findViewById<RecyclerView>(R.id.list_filter)
                val tvCancel = filterView.findViewById<TextView>(R.id.tv_cancel)
                val tvConfirm = filterView.findViewById<TextView>(R.id.tv_confirm)
                // This throws if the layout has no list_filter view.
                filterListener.bind(rvFilter!!)
                tvCancel.setOnClickListener { v: View? -> popup.dismiss() }
                tvConfirm.setOnClickListener(FailListClickHandler(7, popup, filterListener))
                popup.setOnDismissListener { filterListener.onDismiss() }
            }
            else -> {
                b.loadBanner(ServerConfig.sessionToken)
            }
        }
    }
}
