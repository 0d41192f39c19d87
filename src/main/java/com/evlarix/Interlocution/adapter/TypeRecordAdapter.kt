/*
 * Shows record type keys as rows with a check icon and tracks which keys are ticked. setTypeList
 * supplies the keys. onBindViewHolder turns each key into a label and restores its tick from
 * selectedTypes. A tap toggles the key and hands the selection to the listener.
 */
package com.evlarix.Interlocution.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import java.util.ArrayList

class TypeRecordAdapter(private var activity: Activity) :
    RecyclerView.Adapter<TypeRecordAdapter.TypeRecordHolder>() {
    private var types = ArrayList<String>()
    /**
     * Keys ticked so far, in tap order. This same list is what the listener receives, so later
     * taps change it.
     */
    private var selectedTypes = ArrayList<String>()
    /**
     * Null until setSelectionListener is called; taps before that still toggle but notify no one.
     */
    private var listener: OnSelectionChangeListener? = null

    interface OnSelectionChangeListener {
        fun onSelectionChanged(selectedTypes: ArrayList<String>)
    }

    fun setTypeList(typeList: ArrayList<String>) {
        // Keeps the caller's list by reference and rebinds every row; selectedTypes is left as it
        // is.
        types = typeList
        notifyDataSetChanged()
    }

    fun setSelectionListener(listener: OnSelectionChangeListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return types.size;
    }

    class TypeRecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelView: TextView = itemView.findViewById(R.id.tvName)
        val checkIcon: ImageView = itemView.findViewById(R.id.check_icon)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TypeRecordHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_calendar_record, parent, false)
        return TypeRecordHolder(view)
    }

    override fun onBindViewHolder(holder: TypeRecordHolder, position: Int) {
        val type = types[position];
        // An empty key shows the gift label. A key not listed here sets no text, so a reused row
        // keeps its previous label.
        when (type) {
            "chat" -> holder.labelView.text = activity.getResources().getString(R.string.chat)
            "ask" -> holder.labelView.text = activity.getResources().getString(R.string.ask)
            "divination" -> holder.labelView.text =
                activity.getResources().getString(R.string.divination)

            "" -> holder.labelView.text = activity.getResources().getString(R.string.gift)
        }
        holder.checkIcon.setSelected(selectedTypes.contains(type))
        holder.itemView.setOnClickListener(View.OnClickListener {
            // read the type from the current list when clicked
            val clickedType = types[position]
            // The icon's state decides the direction. Tapping an unticked ask row adds ask and
            // ticks the icon; a second tap removes it and clears the icon.
            if (holder.checkIcon.isSelected) {
                if (selectedTypes.contains(clickedType)) {
                    selectedTypes.remove(clickedType)
                }
            } else {
                selectedTypes.add(clickedType)
            }
            holder.checkIcon.setSelected(!holder.checkIcon.isSelected)
            listener?.onSelectionChanged(selectedTypes)
        })
    }
}
