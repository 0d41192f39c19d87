package com.evlarix.Interlocution.astro.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.bean.AstroResponse

/** The titles of a chart reading's items in a row; the selected one is highlighted, a tap reports its position. */
class AstroHorizontalAdapter(private val context: Context) : RecyclerView.Adapter<AstroHorizontalAdapter.Holder>() {

    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }

    private var items: ArrayList<AstroResponse.InfoItem> = ArrayList()
    private var selected = -1
    private var listener: OnItemSelectListener? = null

    fun setData(items: ArrayList<AstroResponse.InfoItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun select(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    fun setOnItemSelectListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_horizontal, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.title.text = items[position].firstText
        holder.title.setTextColor(if (position == selected) Color.parseColor("#F5C451") else Color.WHITE)
        holder.itemView.setOnClickListener { listener?.onItemSelected(holder.adapterPosition) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_title)
    }
}
