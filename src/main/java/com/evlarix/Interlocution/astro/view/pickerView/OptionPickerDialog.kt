package com.evlarix.Interlocution.astro.view.pickerView

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView

/**
 * A dialog that lists options to pick one from; the current value is shown checked. A pick is
 * handed to the listener, and the dialog closes unless the listener returns true.
 */
class OptionPickerDialog(context: Context) : Dialog(context) {
    private val list = ListView(context)
    private var options = arrayOf<String>()
    private var listener: OnOptionSelectedListener? = null

    interface OnOptionSelectedListener {
        fun onOptionSelected(view: View?, index: Int, option: String?): Boolean
    }

    init {
        list.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        list.setOnItemClickListener { _, view, position, _ ->
            if (listener?.onOptionSelected(view, position, options[position]) != true) dismiss()
        }
        setContentView(list)
    }

    fun setOnOptionSelectedListener(listener: OnOptionSelectedListener) {
        this.listener = listener
    }

    fun setOptions(options: Array<String>) {
        this.options = options
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_single_choice, options)
    }

    fun setSelectedValue(value: String) {
        val index = options.indexOf(value)
        if (index >= 0) list.setItemChecked(index, true)
    }

    /** The chart-settings screen's name for [setSelectedValue]. */
    fun setCurrentValue(value: String) = setSelectedValue(value)
}
