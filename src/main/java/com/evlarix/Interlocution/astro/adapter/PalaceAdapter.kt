package com.evlarix.Interlocution.astro.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.astro.entity.AstroEntity

/** The chart's houses, one row each: the house number and the signs on its cusp. */
class PalaceAdapter(private val activity: Activity) : RecyclerView.Adapter<PalaceAdapter.Row>() {
    private val houses = ArrayList<AstroEntity.House>()

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setHouses(list: ArrayList<AstroEntity.House>) {
        houses.clear()
        houses.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(activity))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val house = houses[position]
        val signs = house.sign_text_position?.joinToString(" ") { it.text } ?: ""
        holder.text.text = "${house.id}  $signs".trim()
    }

    override fun getItemCount() = houses.size
}
