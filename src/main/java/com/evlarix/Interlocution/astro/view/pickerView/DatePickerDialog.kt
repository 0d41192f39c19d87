package com.evlarix.Interlocution.astro.view.pickerView

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TimePicker
import java.util.Calendar
import java.util.Date

/**
 * A dialog to pick a date (and, for type 4, a time of day) within a range. The pick is handed to the
 * listener when the confirm button is tapped; the dialog closes unless the listener returns true.
 */
class DatePickerDialog(context: Context) : Dialog(context) {
    val datePicker = DatePicker(context)
    val timePicker = TimePicker(context)
    val confirmButton = Button(context)
    private var listener: OnDateSelectListener? = null

    /** Either method may be given: the chart-edit screen names the pick onDateSelected. */
    interface OnDateSelectListener {
        fun onSelect(view: View, date: Date): Boolean = onDateSelected(view, date)

        fun onDateSelected(view: View?, selectedDate: Date): Boolean = false
    }

    init {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        timePicker.setIs24HourView(true)
        timePicker.visibility = View.GONE
        confirmButton.text = context.getString(android.R.string.ok)
        confirmButton.setOnClickListener { v ->
            val cal = Calendar.getInstance()
            cal.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 0)
            if (timePicker.visibility == View.VISIBLE) {
                cal.set(Calendar.HOUR_OF_DAY, timePicker.hour)
                cal.set(Calendar.MINUTE, timePicker.minute)
            }
            cal.set(Calendar.MILLISECOND, 0)
            if (listener?.onSelect(v, cal.time) != true) dismiss()
        }
        layout.addView(datePicker)
        layout.addView(timePicker)
        layout.addView(confirmButton)
        setContentView(layout)
    }

    /** 4: date and time of day; any other: the date alone. */
    fun setType(type: Int) {
        timePicker.visibility = if (type == 4) View.VISIBLE else View.GONE
    }

    fun setPickerType(type: Int) = setType(type)

    fun setOnDateSelectListener(listener: OnDateSelectListener) {
        this.listener = listener
    }

    fun setDateRange(min: Date, max: Date, @Suppress("UNUSED_PARAMETER") inclusive: Boolean) {
        datePicker.minDate = min.time
        datePicker.maxDate = max.time
    }

    fun setSelectedDate(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        timePicker.hour = cal.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = cal.get(Calendar.MINUTE)
    }
}
