package com.evlarix.Interlocution.astro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.InformationListEntity

/**
 * The saved charts of the chart library. A blank entry (perfect id 0, no name) stands between
 * the user's own chart and the others and shows as a divider. A tap on a chart selects or
 * unselects it: in "single" mode one chart at most, otherwise two at most ("all": one or two).
 * Each change hands the selected list to the [OnSelectionListener].
 */
class AstroListAdapter(private val context: Context) : RecyclerView.Adapter<AstroListAdapter.Holder>() {

    interface OnSelectionListener {
        fun onSelectionChanged(list: java.util.ArrayList<InformationListEntity>)
    }

    /** How many charts are selected. */
    var selectedNumber = 0
    private var items: ArrayList<InformationListEntity> = ArrayList()
    private var actionType = ""
    private var selected: ArrayList<InformationListEntity> = ArrayList()
    private var listener: OnSelectionListener? = null

    fun setData(list: ArrayList<InformationListEntity>, actionType: String, selected: ArrayList<InformationListEntity>) {
        items = list
        this.actionType = actionType
        this.selected = selected
        selectedNumber = selected.size
        notifyDataSetChanged()
    }

    fun setOnSelectionListener(listener: OnSelectionListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_list, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        if (item.pefect_id == 0 && item.name.isEmpty()) {
            holder.check.visibility = View.GONE
            holder.name.text = ""
            holder.info.text = ""
            holder.itemView.setOnClickListener(null)
            return
        }
        holder.check.visibility = View.VISIBLE
        holder.check.isChecked = selected.any { it.pefect_id == item.pefect_id }
        holder.name.text = item.name
        holder.info.text = item.birthday + " " + item.city
        holder.itemView.setOnClickListener { toggle(item) }
    }

    private fun toggle(item: InformationListEntity) {
        val index = selected.indexOfFirst { it.pefect_id == item.pefect_id }
        if (index >= 0) {
            selected.removeAt(index)
        } else {
            if ("single" == actionType) selected.clear()
            else if (selected.size >= 2) selected.removeAt(0)
            selected.add(item)
        }
        selectedNumber = selected.size
        notifyDataSetChanged()
        listener?.onSelectionChanged(selected)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.cb_astro)
        val name: TextView = view.findViewById(R.id.tv_astro_name)
        val info: TextView = view.findViewById(R.id.tv_astro_info)
    }
}
