/*
 * Describes one gift in a paged gift grid and draws itself into that grid's cells. Both
 * getItemName and setItemView pass names through TextConverter2, choosing its mode from
 * AppUtils.isTraditionalChinese(). If the conversion returns null or throws, they keep the raw
 * text. The item with id 14 gets special handling in setIcon and setItemView while
 * UserPrefs.isFirstCharge() is true: a lock icon, a dimmed name, an unlock badge and muted price
 * colours. Callers set isSelect, and it picks the cell background and price colour on each redraw.
 */
package com.evlarix.Interlocution.mvp.liveGift.Model

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.BirthdayResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.UserPrefs
import com.evlarix.Interlocution.view.PageGridView

import app.text.TextConverter2

import java.io.Serializable

import app.lifecycle.callbacks.ColorCompat

class LiveGiftBean : BirthdayResp, PageGridView.GridItem, Serializable {
    //当前价格
    var cost: Double = 0.0
    var id: Int = 0
    var name: String = ""
    var img: String = ""
    var cartoon_url: String = ""

    var count = 0
    var isSelect = false

    override fun getItemName(): String {
        // The id is appended to name, so "Rose" with id 3 gives "Rose3" and the text is never
        // empty.
        var newName = "$name$id"
        if (!TextUtils.isEmpty(newName)) {
            // Passes 0 to the converter when AppUtils.isTraditionalChinese() is true, otherwise 1.
            val isTraditional = if (AppUtils.isTraditionalChinese()) 0 else 1
            try {
                // A null result returns the unconverted text, and a thrown exception is swallowed,
                // which also leaves the text unconverted.
                newName = TextConverter2.convert(isTraditional, newName) ?: return newName
            } catch (e: Exception) {}
        }
        return newName
    }

    override fun setIcon(context: Context, view: ImageView?) {
        //首充礼物
        if (id == 14 && UserPrefs.isFirstCharge()) {
            // The lock drawable is set first, and the Glide load below still runs into the same
            // view.
            view?.setImageResource(R.drawable.icon_lock_gift)
        }
        if (view != null) {
            Glide.with(context).load(img).into(view)
        }
    }

    override fun setItemView(view: View?) {
        if (id == 14) {
            if (view != null && UserPrefs.isFirstCharge()) {
                view.findViewById<TextView>(R.id.tv_item_name)?.alpha = 0.45F
            }
            // For this item, the name and price labels use fixed string resources instead of the
            // item's own name and cost.
            view?.findViewById<TextView>(R.id.tv_item_name)?.text = view?.context?.resources?.getString(R.string.first_reward)
            view?.findViewById<TextView>(R.id.tv_price)?.text = view?.context?.resources?.getString(R.string.give)
        } else {
            view?.findViewById<TextView>(R.id.tv_item_name)?.let {
                var text = name
                if (!TextUtils.isEmpty(text)) {
                    val isTraditional = if (AppUtils.isTraditionalChinese()) 0 else 1
                    try {
                        val nameTemp = TextConverter2.convert(isTraditional, text)
                        if (nameTemp != null) text = nameTemp
                    } catch (e: Exception) {}
                }
                it.text = text
            }
            // Divides cost as a Double, so a cost of 500.0 shows "5.0" followed by the escaped
            // symbol.
            view?.findViewById<TextView>(R.id.tv_price)?.text = (cost / 100).toString() + "\uD83D\uDC8E"
        }
        //首充特殊礼物
        if (id == 14 && UserPrefs.isFirstCharge()) {
            view?.findViewById<ImageView>(R.id.iv_unlock)?.visibility = View.VISIBLE
        }

        // Runs on every call after the label text is set, so the background and price colour
        // follow the current isSelect value.
        if (isSelect) {
            view?.setBackgroundColor(ColorCompat.getColor(view.context,R.color.pink_FFECEC))
            if (UserPrefs.isFirstCharge()) {
                if (id == 14) {
                    view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ColorCompat.getColor(view.context, R.color.black_al_45))
                } else {
                    view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ColorCompat.getColor(view.context, R.color.red))
                }
            } else {
                view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ColorCompat.getColor(view.context,R.color.red))
            }
        } else {
            view?.setBackgroundColor(ColorCompat.getColor(view.context, R.color.white))
            // When the user is not in first-charge state, this unselected branch leaves the price
            // colour as it was.
            if (UserPrefs.isFirstCharge()) {
                if (id == 14) {
                    view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ColorCompat.getColor(view.context,R.color.grey_808080_al45))
                } else {
                    view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ColorCompat.getColor(view.context,R.color.grey_808080))
                }
            }
        }
    }
}
