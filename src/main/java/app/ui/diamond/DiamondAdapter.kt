/*
 * Builds the rows of diamond purchase options, each showing a count, a price, an icon and an
 * optional label. The caller sets diamonds, payChannel, the first-charge lists and product details
 * before the list draws. getView inflates a fresh row on every call. It takes the label from
 * first-charge data when payChannel is in firstChargeNums, and from the item's own tags otherwise.
 * Prices come from Play Billing details only for channel 40.
 */
package app.ui.diamond

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondBean
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2

class DiamondAdapter(private val context: Activity) : BaseAdapter() {
    /**
     * Read when a row is clicked; while it is null, clicks do nothing.
     */
    var listener: OnItemClickListener? = null
    var diamonds: ArrayList<DiamondBean> = ArrayList()
    /**
     * Keyed by product_id and used only when payChannel is 40.
     */
    var productDetailsById: HashMap<String, ProductDetails> = HashMap()
    /**
     * Channels for which first-charge labels replace the item's own tags.
     */
    var firstChargeNums:ArrayList<Int> = arrayListOf()
    var firstChargeDiamonds:ArrayList<FirstChargeResp.PaypalLimitBean.DiamondsBean> = arrayListOf()
    var payChannel = 0

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    override fun getCount(): Int {
        return diamonds.size
    }

    /**
     * Positions past the end return a new empty DiamondBean instead of throwing.
     */
    override fun getItem(position: Int): Any {
        return if (position < diamonds.size)
            diamonds[position]
        else
            DiamondBean()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    @SuppressLint("ViewHolder", "SetTextI18n")
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        val itemView = inflater.inflate(R.layout.item_diamond, parent, false)

        if (position >= diamonds.size) {
            return itemView
        }

        val price_layout = itemView.findViewById<RelativeLayout>(R.id.priceLayout)
        val tvActivity = itemView.findViewById<TextView>(R.id.tvActivity)
        val tv_num = itemView.findViewById<TextView>(R.id.tv_num)
        val tv_yuan = itemView.findViewById<TextView>(R.id.tv_yuan)
        val iv = itemView.findViewById<ImageView>(R.id.iv)
        val diamond = diamonds[position]
        //动态设置价格布局的宽度 屏幕宽度-左右padding 除以3列
        val layoutParams = price_layout.layoutParams
        // Integer division: on a 1080-pixel screen where dpToPx(60) gives 180, each price cell is
        // (1080 - 180) / 3 = 300 pixels wide.
        layoutParams.width = (AppUtils.getScreenWidthPixels(context) - AppUtils.dpToPx(context, 60f)) / 3
        price_layout.layoutParams = layoutParams

        //支付渠道在首充渠道列表中 首充钻石标签
        if (firstChargeNums.contains(payChannel)) {
            firstChargeDiamonds.forEach {
                if (it.diamond == diamond.num) {
                    tvActivity.visibility = View.VISIBLE
                    var str = it.act_title
                    if (TextUtils.isEmpty(str))
                        str = ""
                    else {
                        val isZh = AppUtils.isTraditionalChinese()
                        try {
                            str = if (isZh) {
                                // Convert mode 0 is used for traditional Chinese and 1 otherwise.
                                // A null result or an exception keeps the original text.
                                val result = TextConverter2.convert(0, str)
                                result ?: str
                            } else {
                                val result = TextConverter2.convert(1, str)
                                result ?: str
                            }
                        } catch (e: Exception) {
                        }
                    }
                    tvActivity.text = str
                }
            }
        } else {//普通标签
            if (diamond.diamonds_tag.isNotEmpty()) {
                tvActivity.visibility = View.VISIBLE
                var str = diamond.diamonds_tag
                if (TextUtils.isEmpty(str))
                    str = ""
                else {
                    val isZh = AppUtils.isTraditionalChinese()
                    try {
                        str = if (isZh) {
                            val result = TextConverter2.convert(0, str)
                            result ?: str
                        } else {
                            val result = TextConverter2.convert(1, str)
                            result ?: str
                        }
                    } catch (e: Exception) {
                    }
                }
                tvActivity.text = str
            } else {
                tvActivity.visibility = View.GONE
            }
            // show_tag is handled after diamonds_tag and wins. With diamonds_tag "A" and an empty
            // show_tag, the label ends up GONE.
            if (diamond.show_tag.isNotEmpty()) {
                tvActivity.visibility = View.VISIBLE
                var str = diamond.show_tag
                if (TextUtils.isEmpty(str))
                    str = ""
                else {
                    val isZh = AppUtils.isTraditionalChinese()
                    try {
                        str = if (isZh) {
                            val result = TextConverter2.convert(0, str)
                            result ?: str
                        } else {
                            val result = TextConverter2.convert(1, str)
                            result ?: str
                        }
                    } catch (e: Exception) {
                    }
                }
                tvActivity.text = str
            } else {
                tvActivity.visibility = View.GONE
            }
        }

        // A num of 5 shows as "x5".
        tv_num.text = "x${diamond.num}"
        // If product details exist but this product_id is missing, the price keeps its layout
        // text. A null formattedPrice sets it to null.
        if (payChannel == 40  &&  productDetailsById.isNotEmpty()) {
            if (productDetailsById[diamond.product_id]!=null)
                tv_yuan.text = productDetailsById[diamond.product_id]?.oneTimePurchaseOfferDetails?.formattedPrice?.let { AppUtils.trimTrailingZeros(it) }
        }
        else {
            // This branch is used for every channel but 40, and for channel 40 before any product
            // details are loaded.
            var show_price = diamond.show_price
            if (TextUtils.isEmpty(show_price))
                show_price = ""
            else {
                val isZh = AppUtils.isTraditionalChinese()
                try {
                    show_price = if (isZh) {
                        val result = TextConverter2.convert(0, show_price)
                        result ?: show_price
                    } else {
                        val result = TextConverter2.convert(1, show_price)
                        result ?: show_price
                    }
                } catch (e: Exception) {
                }
            }
            tv_yuan.text = show_price
        }
        // The application context is passed to Glide, and the load is skipped once the activity is
        // gone.
        if (!AppUtils.isActivityGone(context)) {
            Glide.with(context.applicationContext).load(diamond.icon).into(iv)
        }
        // Each row gets its own listener that holds its position.
        itemView.setOnClickListener(ItemClickListener(this, itemView, position))

        return itemView
    }
}
