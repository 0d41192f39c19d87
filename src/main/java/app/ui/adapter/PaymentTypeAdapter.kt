/*
 * Shows payment methods as tiles, each a third of the screen width minus 80dp. The tile at
 * selectedPosition gets the selected background, colour and icon; every other tile gets the normal
 * ones. A tap, and only when a listener is set, moves the selection, rebinds every tile, then
 * informs the listener. The caller fills payTypes and selectedTypes.
 */
package app.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.callbacks.ColorCompat
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.PayTypeBean
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter

class PaymentTypeAdapter(private val activity: Activity, r: String) :
    RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Filled by the caller, which must notify the adapter after changing it.
     */
    val payTypes = ArrayList<PayTypeBean>()
    /**
     * -1 matches no position, so every tile draws its normal state until the first tap.
     */
    var selectedPosition = -1
    interface OnPaymentTypeClickListener {
        fun onItemClick(position: Int, item: View)
    }

    var listener: OnPaymentTypeClickListener? = null
    /**
     * payType values whose title is always shown, even when that title is empty.
     */
    var selectedTypes: ArrayList<Int> = ArrayList()

    override fun getItemCount(): Int {
        return payTypes.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PaymentTypeViewHolder
        val bean = payTypes[position]
        viewHolder.nameText.text = TextConverter.convert(bean.name)
        val drawable = if (selectedPosition == position) {
            ColorCompat.getDrawable(activity, R.drawable.shape_payment_type_selected)
        } else {
            ColorCompat.getDrawable(activity, R.drawable.shape_payment_type_normal)
        }
        viewHolder.container?.background = drawable
        val color: Int = if (selectedPosition == position) {
            ColorCompat.getColor(activity, R.color.color_payment_type)
        } else {
            ColorCompat.getColor(activity, R.color.white)
        }
        viewHolder.nameText.setTextColor(color)
        if (selectedPosition == position) {
            Glide.with(activity).load(bean.icon).into(viewHolder.iconView)
        } else {
            Glide.with(activity).load(bean.un_icon).into(viewHolder.iconView)
        }
        // 活动文案
        when {
            selectedTypes.contains(bean.payType) -> {
                viewHolder.activityText.visibility = View.VISIBLE
                viewHolder.activityText.text = TextConverter.convert(bean.title)
            }
            bean.title.isNotEmpty() -> {
                viewHolder.activityText.visibility = View.VISIBLE
                viewHolder.activityText.text = TextConverter.convert(bean.title)
            }
            else -> {
                viewHolder.activityText.visibility = View.GONE
            }
        }
        // For example, a 1080px screen at density 3 gives 1080 - 240 = 840px, so each tile is
        // 280px wide and 120px high.
        val availableWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 80f)
        val pageItemWidth = availableWidth / 3
        val itemParams =
            RelativeLayout.LayoutParams(pageItemWidth, AppUtils.dpToPx(activity, 40f))
        itemParams.topMargin = AppUtils.dpToPx(activity, 5f)
        itemParams.bottomMargin = AppUtils.dpToPx(activity, 5f)
        viewHolder.container?.layoutParams = itemParams
        // The position is captured at bind time. The tiles are rebound before the listener runs,
        // so the listener sees the new selectedPosition.
        viewHolder.itemView.setOnClickListener {
            if (listener != null) {
                selectedPosition = position
                notifyDataSetChanged()
                listener?.onItemClick(position, it)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        view_type: Int
    ): RecyclerView.ViewHolder {
        val view = View.inflate(
            activity,
            R.layout.item_payment_type,
            null
        )
        val viewHolder = PaymentTypeViewHolder(view)
        // The lateinit fields are set only here. A holder made any other way throws on first read.
        viewHolder.nameText = view.findViewById<View>(R.id.tv_pay_type) as TextView
        viewHolder.iconView = view.findViewById<View>(R.id.iv_pay_type) as ImageView
        viewHolder.container = view.findViewById(R.id.ll_item)
        viewHolder.activityText = view.findViewById<View>(R.id.tv_activity) as TextView
        return viewHolder
    }

    /**
     * 支付方式Item的ViewHolder
     */
    inner class PaymentTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        lateinit var nameText: TextView
        lateinit var iconView: ImageView
        lateinit var container: LinearLayout
        lateinit var activityText: TextView
    }


}
