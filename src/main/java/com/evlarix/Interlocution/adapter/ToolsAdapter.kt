package com.evlarix.Interlocution.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ToolsBean
import com.evlarix.Interlocution.utils.AppUtils

/**
 * The tools grid of the main screen: icon and name per entry; a tap opens the entry's uri.
 */
class ToolsAdapter(private val mContext: Activity) : RecyclerView.Adapter<ToolsAdapter.ToolViewHolder>() {
    private var tools: List<ToolsBean> = ArrayList()

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ToolsBean>) {
        tools = list
        notifyDataSetChanged()
    }

    class ToolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(R.id.tool_icon)
        val nameView: TextView = itemView.findViewById(R.id.tool_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ToolViewHolder =
        ToolViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_new_main_tool, parent, false))

    override fun onBindViewHolder(holder: ToolViewHolder, position: Int) {
        val bean = tools[position]
        holder.nameView.text = bean.name
        bean.icon?.let { holder.iconView.setImageResource(it) }
        holder.itemView.setOnClickListener {
            val uri = bean.uri
            if (!uri.isNullOrEmpty()) AppUtils.openUri(mContext, uri)
        }
    }

    override fun getItemCount(): Int = tools.size
}
