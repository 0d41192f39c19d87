package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ToggleButton
import app.binding.ToggleRowBinding
import com.hjq.permissions.permission.base.IPermission
import com.evlarix.Interlocution.R
import permission.PermissionHelper2
import permission.PermissionList

class RemindSettingActivity : BaseActivity() {

    private lateinit var binding: ToggleRowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_remind_setting, null, false)
        // id is reassigned before each lookup so the exception below names the view that was
        // actually missing.
        var id = R.id.appToggle
        val appToggle = kotlin.reflect.p_2.y(id, view) as ToggleButton?
        if (appToggle != null) {
            id = R.id.ivBack
            val ivBack = kotlin.reflect.p_2.y(id, view) as ImageView?
            if (ivBack != null) {
                val root = view as LinearLayout
                binding = ToggleRowBinding(root, appToggle, ivBack)
                setContentView(root)
                val list: List<IPermission> = PermissionList.permissions
                // The toggle starts from the live grant state each time the screen opens, not from
                // a saved preference.
                val isOpened = PermissionHelper2.isGranted(this)
                binding.toggleButton.isChecked = isOpened

                binding.toggleButton.setOnCheckedChangeListener(RemindToggleListener(this))

                binding.iconImage.setOnClickListener {
                    finish()
                }
                return
            }
        }
        // Reached only when appToggle or ivBack is absent from the inflated layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
}
