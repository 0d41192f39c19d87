/*
 * Feeds product cells to an AdapterView from a product list and settings the caller stores through
 * the setters. getView builds each cell: it sizes the price area, fills the count, price and
 * first-charge texts, loads the icon with Glide, and sends clicks to the optional listener.
 * setProducts keeps the passed list by reference and triggers no refresh, so the caller must
 * refresh the view after changing data.
 */
package com.evlarix.Interlocution.mvp.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.mvp.PayPal.Model.ProductList
import com.evlarix.Interlocution.utils.DeepLinkUtils

class RechargeAdapter(private val context: Activity) : BaseAdapter() {
    private var products = ArrayList<ProductList.Product>()
    private var listener: OnItemClickListener? = null
    private var columnCount = 2
    private var label = ""
    private var firstCharge = 0

    fun setProducts(products: ArrayList<ProductList.Product>) {
        this.products = products
    }

    fun setListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun setFirstCharge(firstCharge: Int) {
        this.firstCharge = firstCharge
    }

    override fun getCount(): Int {
        return products.size
    }

    /**
     * A position at or past the end returns a new empty ProductList, not a Product, so callers
     * that cast the result must allow for it.
     */
    override fun getItem(position: Int): Any {

        return if (position >= products.size) {
            ProductList()
        } else {
            products[position]
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates a new cell on every call with no parent, so convertView is never reused.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_recharge, null)

        if (position < products.size) {
            // 修改布局的宽度
            var params = itemView.findViewById<RelativeLayout>(R.id.priceLayout).layoutParams
            // Integer division of screen width minus dipToPx(60f) by three; for example, 1080 and
            // 180 give 300.
            params.width = (DeepLinkUtils.getScreenWidthPx(context) - DeepLinkUtils.dipToPx(context, 60f)) / 3
            itemView.findViewById<RelativeLayout>(R.id.priceLayout).layoutParams = params

            itemView.findViewById<TextView>(R.id.tv_num).text = "x" + products[position].num
            // toInt truncates the price, so 6.99 shows as ¥6.
            itemView.findViewById<TextView>(R.id.tv_yuan).text = "¥" + products[position].price.toInt()
            // Only the value 1 shows the first-charge views; any other value hides both.
            itemView.findViewById<TextView>(R.id.tvFirstCharge).visibility = if (firstCharge == 1) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tvGive).visibility = if (firstCharge == 1) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tvGive).text = "赠送" + products[position].firstReward + "钻"

            // Skips the Glide load when the Activity is finishing, so no load starts for a closing
            // screen.
            if (!context.isFinishing) {
                Glide.with(context).load(products[position].icon)
                    .into(itemView.findViewById<ImageView>(R.id.iv))
            }
        } else {
            // An out-of-range cell is returned empty, with no click handler.
            return itemView
        }

        itemView.setOnClickListener {
            // The listener is optional; the captured position identifies the clicked product.
            if(listener != null)
                listener!!.onItemClick(itemView, position)
        }
        return itemView
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
