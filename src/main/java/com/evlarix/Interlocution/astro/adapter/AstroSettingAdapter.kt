package com.evlarix.Interlocution.astro.adapter

import android.content.Context
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.astro.entity.AstroSettingEntity

/**
 * One section of the chart settings: a row per planet, point or aspect with its name, its orb
 * (angle) and whether it is shown. A tap on the orb reports onAngleSelected(index, 1, orb); a tap
 * on the check reports onShowChanged(index, the show value before the tap).
 */
class AstroSettingAdapter(private val context: Context) : RecyclerView.Adapter<AstroSettingAdapter.Holder>() {

    interface OnSettingChangeListener {
        fun onShowChanged(index: Int, isChecked: Int)
        fun onAngleSelected(index: Int, type: Int, angle: String)
    }

    private val names = ArrayList<String>()
    private val angles = ArrayList<Float>()
    private val shows = ArrayList<Int>()
    private var listener: OnSettingChangeListener? = null

    fun setData(settings: ArrayMap<Int, AstroSettingEntity.PlanetSettings>) {
        clear()
        for (i in 0 until settings.size) settings[i]?.let { add(it.name, it.angle, it.show) }
        notifyDataSetChanged()
    }

    fun setAspectData(settings: ArrayMap<Int, AstroSettingEntity.AspectSettings>) {
        clear()
        for (i in 0 until settings.size) settings[i]?.let { add(it.aspect, it.angle, it.show) }
        notifyDataSetChanged()
    }

    fun setOnSettingChangeListener(listener: OnSettingChangeListener) {
        this.listener = listener
    }

    private fun clear() {
        names.clear(); angles.clear(); shows.clear()
    }

    private fun add(name: String, angle: Float, show: Int) {
        names.add(name); angles.add(angle); shows.add(show)
    }

    override fun getItemCount(): Int = names.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_astro_setting, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = names[position]
        holder.angle.text = angles[position].toString()
        holder.show.isChecked = shows[position] == 1
        holder.angle.setOnClickListener {
            listener?.onAngleSelected(holder.adapterPosition, 1, holder.angle.text.toString())
        }
        holder.show.setOnClickListener {
            listener?.onShowChanged(holder.adapterPosition, shows[holder.adapterPosition])
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_setting_name)
        val angle: TextView = view.findViewById(R.id.tv_setting_angle)
        val show: CheckBox = view.findViewById(R.id.cb_setting_show)
    }
}
