package com.evlarix.Interlocution.astro.view.pickerView

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.evlarix.Interlocution.astro.entity.AstroType

/**
 * A dialog that lists the time zones (code and name) to pick one; the current one is shown checked.
 * The pick's code and name are handed to the listener; the dialog closes unless it returns true.
 */
class TimeZonePickerDialog(context: Context) : Dialog(context) {
    val list = ListView(context)
    private var zones: List<AstroType> = ArrayList()
    private var listener: OnTimeZoneSelectListener? = null

    /** Either method may be given: the chart-edit screen names the pick onTimeZoneSelected. */
    interface OnTimeZoneSelectListener {
        fun onSelect(view: View, type: String, timeStr: String?): Boolean = onTimeZoneSelected(view, type, timeStr)

        fun onTimeZoneSelected(view: View?, code: String, content: String?): Boolean = false
    }

    init {
        list.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        list.setOnItemClickListener { _, view, position, _ ->
            if (listener?.onSelect(view, zones[position].type, zones[position].name) != true) dismiss()
        }
        setContentView(list)
    }

    fun setOnTimeZoneSelectListener(listener: OnTimeZoneSelectListener) {
        this.listener = listener
    }

    fun setTimeZoneList(zones: List<AstroType>) {
        this.zones = zones
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, zones.map { it.name })
    }

    fun setTimeZones(zones: List<AstroType>) = setTimeZoneList(zones)

    fun setSelectedTimeZone(type: String) {
        val index = zones.indexOfFirst { it.type == type }
        if (index >= 0) list.setItemChecked(index, true)
    }
}
