package com.evlarix.Interlocution.astro.adapter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.astro.entity.AstroEntity

/** The aspects as cells of the table (14 to a row, the given width shared among them). */
class AspectAdapter(private val activity: Activity) : RecyclerView.Adapter<AspectAdapter.Cell>() {
    private val aspects = ArrayList<AstroEntity.Aspect>()
    private var cellWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    class Cell(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setAspects(list: ArrayList<AstroEntity.Aspect>, width: Int) {
        aspects.clear()
        aspects.addAll(list)
        cellWidth = width / 14
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cell {
        val text = TextView(activity)
        text.gravity = Gravity.CENTER
        text.layoutParams = RecyclerView.LayoutParams(cellWidth, cellWidth)
        return Cell(text)
    }

    override fun onBindViewHolder(holder: Cell, position: Int) {
        holder.text.text = aspects[position].name
    }

    override fun getItemCount() = aspects.size
}
