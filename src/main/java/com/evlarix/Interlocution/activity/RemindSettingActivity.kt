/*
 * Shows a settings screen with one toggle and a back button: the layout is inflated and its two
 * child views are looked up by ID, the toggle starts checked when PermissionHelper2.isGranted
 * reports true, later changes go to RemindToggleListener, and the back icon closes the screen.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import app.binding.ToggleRowBinding
import androidx.viewbinding.ViewBindings
import com.evlarix.Interlocution.R
import permission.PermissionHelper2

class RemindSettingActivity : BaseActivity() {

    lateinit var binding: ToggleRowBinding

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_remind_setting, null, false)
        // id is reused for each lookup, so the exception at the end names whichever required view
        // was not found.
        var id = R.id.appToggle
        val appToggle = ViewBindings.findChildViewById<View>(view, id) as ToggleButton?
        if (appToggle != null) {
            id = R.id.ivBack
            val ivBack = ViewBindings.findChildViewById<View>(view, id) as ImageView?
            if (ivBack != null) {
                val root = view as LinearLayout
                binding = ToggleRowBinding(root, appToggle, ivBack)
                setContentView(root)
                val isOpened = PermissionHelper2.isGranted(this)
                // The checked state is set before the listener is attached, so this initial value
                // is not passed to RemindToggleListener.
                binding.toggleButton.isChecked = isOpened

                binding.toggleButton.setOnCheckedChangeListener(RemindToggleListener(this))

                binding.iconImage.setOnClickListener {
                    finish()
                }
                return
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
