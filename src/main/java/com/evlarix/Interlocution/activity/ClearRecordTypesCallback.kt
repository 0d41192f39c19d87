/*
 * Copies the record types picked in the adapter onto the activity and marks its confirm button
 * selected only while that list is non-empty.
 */
package com.evlarix.Interlocution.activity

import app.ui.adapter.RecordAdapter

import java.util.ArrayList

class ClearRecordTypesCallback(val activity: ClearRecordActivity) :
    RecordAdapter.RecordSelectListener {
    override fun onSelected(types: ArrayList<String>) {
        activity.apply {
            activity.typeNames = types
            activity.binding.tvConfirm.isSelected = types.size > 0
        }
    }
}
