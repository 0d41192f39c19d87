/*
 * Shows tarot explanation rows in one of two modes, chosen by type. In "detail" mode, rows come
 * from explainList, with a name, an explanation and keyword tags. Any other type reads
 * tarotDetailList, with a name and content. In both modes, the first two positions get their own
 * background shape and every later row gets a third shape with its divider hidden. getItemCount
 * uses the same type test, so the count and the bound list always match.
 */
package com.evlarix.Interlocution.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.aspsine.irecyclerview.IViewHolder as a
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.TarotCard
import com.evlarix.Interlocution.view.FlowLayout

class TarotExplainAdapter : RecyclerView.Adapter<TarotExplainAdapter.TarotExplainViewHolder>() {
    private var explainList: ArrayList<QiniuUploadResp> = ArrayList()
    private var tarotDetailList: ArrayList<TarotCard> = ArrayList()
    /**
     * "detail" selects explainList. Any other value, including the initial "", selects
     * tarotDetailList.
     */
    private var type = ""

    class TarotExplainViewHolder(itemView: View) : a(itemView) {
        val container = itemView.findViewById<ConstraintLayout>(R.id.clContainer)
        val title = itemView.findViewById<TextView>(R.id.tvTitle)
        val content = itemView.findViewById<TextView>(R.id.tvContent)
        val flowLayout = itemView.findViewById<FlowLayout>(R.id.flowLayout)
        val divider = itemView.findViewById<View>(R.id.view)
    }

    override fun onBindViewHolder(holder: TarotExplainViewHolder, position: Int) {
        // Reset on every bind because the else branches make the divider INVISIBLE on a recycled
        // holder.
        holder.divider.visibility = View.VISIBLE
        if ("detail" == type) {
            val explainBean = explainList[position]
            // Position 0 is the header, 1 is the middle and 2 onward is the footer. So with four
            // rows, rows 2 and 3 both use the footer shape.
            when (position) {
                0 -> {
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_card_explain_header)
                }
                1 -> {
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_card_explain_middle)
                }
                else -> {
                    holder.divider.visibility = View.INVISIBLE
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_card_explain_footer)
                }
            }
            holder.title.text = explainBean.name
            holder.content.text = explainBean.explain
            if (explainBean.keywords.size > 0) {
                holder.flowLayout.visibility = View.VISIBLE
                // Clears the keyword tags left by a recycled row before adding one "#keyword"
                // TextView per keyword, so "love" shows as "#love".
                holder.flowLayout.removeAllViews()
                for (index in 0 until explainBean.keywords.size) {
                    val tv = TextView(holder.flowLayout.context)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    tv.setTextColor(
                        holder.flowLayout.context.resources.getColor(R.color.colorAccent)
                    )
                    tv.gravity = Gravity.CENTER
                    tv.text = "#" + explainBean.keywords[index]
                    holder.flowLayout.addView(tv)
                }
            } else {
                holder.flowLayout.visibility = View.GONE
            }
        } else {
            val card = tarotDetailList[position]
            holder.divider.setBackgroundColor(
                ContextCompat.getColor(
                    holder.divider.context,
                    R.color.light_gray_4
                )
            )
            // Position 0 uses shape_tarot_work, 1 uses shape_tarot_love, and every later row uses
            // shape_tarot_bless.
            when (position) {
                0 -> {
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_work)
                }
                1 -> {
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_love)
                }
                else -> {
                    holder.divider.visibility = View.INVISIBLE
                    holder.container.setBackgroundResource(R.drawable.shape_tarot_bless)
                }
            }
            holder.title.text = card.name
            holder.content.text = card.content
            holder.content.setTextColor(
                ContextCompat.getColor(
                    holder.content.context,
                    R.color.black_txt
                )
            )
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TarotExplainViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_tarot_explain, parent, false)
        return TarotExplainViewHolder(v)
    }

    /**
     * Stores the caller's list by reference and sets the mode, then rebinds all rows. Passing
     * "detail" switches reading to explainList and ignores the list passed here.
     */
    fun setData(tarotDetailList: ArrayList<TarotCard>, type: String) {
        this.type = type
        this.tarotDetailList = tarotDetailList
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return if ("detail" == type) {
            explainList.size
        } else {
            tarotDetailList.size
        }
    }
}
