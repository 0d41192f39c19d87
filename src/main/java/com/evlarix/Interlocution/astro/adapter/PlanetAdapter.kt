package com.evlarix.Interlocution.astro.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.astro.entity.AstroEntity

/** The chart's planets, one row each: the planet and where it stands. */
class PlanetAdapter(private val activity: Activity) : RecyclerView.Adapter<PlanetAdapter.Row>() {
    private val planets = ArrayList<AstroEntity.Planet>()

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setPlanets(list: ArrayList<AstroEntity.Planet>) {
        planets.clear()
        planets.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(activity))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val planet = planets[position]
        holder.text.text = "${planet.name}  ${planet.show_position?.text ?: ""}".trim()
    }

    override fun getItemCount() = planets.size
}
