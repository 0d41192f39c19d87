/*
 * Shows one of two card lists with a single layout. When mode is "detail" it binds detailItems
 * with name, explanation and a row of # keyword tags; otherwise it binds tarotItems with name and
 * argot. Both getItemCount and onBindViewHolder read mode, so callers set mode and the matching
 * list together, then notify the adapter. Card backgrounds depend on position alone, giving the
 * first, second and later rows top, middle and bottom shapes.
 */
package app.ui.adapter

import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.lifecycle.callbacks.ColorCompat
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.view.FlowLayout
import app.text.TextConverter2
import text.TextConverter

class TarotExplainAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A val list, so callers fill it in place; tarotItems below may also be replaced whole.
     */
    val detailItems = ArrayList<QiniuUploadResp>()
    var tarotItems = ArrayList<TarotDetailResp>()
    /**
     * The empty default, like any value other than "detail", selects tarotItems.
     */
    var mode: String =""

    override fun getItemCount(): Int {
        return if ("detail" == mode) detailItems.size else tarotItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as TarotViewHolder
        // Matches when mode equals "detail"; every other mode falls to else.
        when("detail") {
            mode -> {
                val item = detailItems[position]
                // Reset to visible on every bind because a recycled holder may still carry
                // INVISIBLE from a bottom row.
                viewHolder.divider.visibility = View.VISIBLE
                // Every position from 2 up gets the bottom shape and a hidden divider, so four
                // items give top, middle, bottom, bottom.
                when(position) {
                    0 -> viewHolder.container.setBackgroundResource(R.drawable.shape_explain_top_bg)
                    1 -> viewHolder.container.setBackgroundResource(R.drawable.shape_explain_middle_bg)
                    else -> {
                        viewHolder.container.setBackgroundResource(R.drawable.shape_explain_bottom_bg)
                        viewHolder.divider.visibility = View.INVISIBLE
                    }
                }
                viewHolder.titleView.text =TextConverter.convert(item.name)
                viewHolder.contentView.text =TextConverter.convert(item.explain)
                if(item.keywords.size>0) {
                    val flowLayout = viewHolder.keywordLayout
                    flowLayout.visibility = View.VISIBLE
                    // Old tags are removed so a recycled holder does not show the previous item's
                    // keywords.
                    flowLayout.removeAllViews()
                    for (i in 0 until item.keywords.size) {
                        val textView = TextView(flowLayout.context)
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
                        textView.setTextColor(flowLayout.context.resources.getColor(R.color.grey_main))
                        textView.gravity = Gravity.CENTER
                        var keyword = item.keywords[i]
                        // Null or empty keywords become "" and render as a bare "#".
                        if(TextUtils.isEmpty(keyword)){
                            keyword = ""
                        } else {
                            // TextConverter2 gets 0 for traditional Chinese and 1 otherwise; a
                            // null result or an exception keeps the original keyword.
                            val traditional = AppUtils.isTraditionalChinese()
                            var convertStr: String? = null
                            try {
                                if (traditional) {
                                    convertStr = TextConverter2.convert(0, keyword)
                                    if (convertStr != null) {
                                        keyword = convertStr
                                    }
                                } else {
                                    convertStr = TextConverter2.convert(1, keyword)
                                    if (convertStr != null) {
                                        keyword = convertStr
                                    }
                                }
                            }catch (e:Exception){
                                // conversion failed: keep the keyword as it is
                            }
                        }
                        textView.text = "#$keyword"
                        flowLayout.addView(textView)
                    }
                } else {
                    // An item with no keywords hides the tag row entirely.
                    viewHolder.keywordLayout.visibility = View.GONE
                }

            }
            else -> {
                val item = tarotItems[position]
                viewHolder.divider.visibility = View.VISIBLE
                // Divider and content colours are set only in this branch; the detail branch
                // leaves whatever colours the views already have.
                viewHolder.divider.setBackgroundColor(ColorCompat.getColor(viewHolder.divider.context, R.color.line))
                when(position) {
                    0 -> viewHolder.container.setBackgroundResource(R.drawable.shape_explain_detail_top_bg)
                    1 -> viewHolder.container.setBackgroundResource(R.drawable.shape_explain_detail_middle_bg)
                    else -> {
                        viewHolder.container.setBackgroundResource(R.drawable.shape_explain_detail_bottom_bg)
                        viewHolder.divider.visibility = View.INVISIBLE
                    }
                }
                viewHolder.titleView.text = TextConverter.convert(item.name)
                viewHolder.contentView.text =TextConverter.convert(item.argot)
                viewHolder.contentView.setTextColor(ColorCompat.getColor(viewHolder.contentView.context, R.color.dark_light))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One layout serves both modes, so viewType is not used.
        return TarotViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_tarot_explain, parent, false))
    }

    /**
     * Looks up each child once per holder; the layout must contain all five ids, or the non-null
     * properties fail when the holder is created.
     */
    class TarotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container: ConstraintLayout = itemView.findViewById(R.id.clContainer)
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val contentView: TextView = itemView.findViewById(R.id.tvContent)
        val keywordLayout: FlowLayout = itemView.findViewById(R.id.flowLayout)
        val divider: View = itemView.findViewById(R.id.view)
    }
}
