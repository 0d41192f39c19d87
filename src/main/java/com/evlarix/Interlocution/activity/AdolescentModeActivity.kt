/*
 * Shows the adolescent-mode screen edge to edge under a transparent status bar, with the title bar
 * pushed down by the status bar's height so its controls are not covered. The back icon finishes
 * the screen, and the set-password button opens SetPasswordActivity on top of it.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.luck.picture.lib.utils.DensityUtil
import databinding.AdolescentModeBinding
import util.StatusBarHelper

class AdolescentModeActivity : BaseActivity() {
    private lateinit var binding: AdolescentModeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.transparentStatusBar(this)
        // Light-mode status bar icons are only requested on API 23 and up; older devices keep the
        // default icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarHelper.setStatusBarLightMode(window, true, true)
        }

        binding = AdolescentModeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Keep the title bar below the status bar
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // The margin equals the status bar height in pixels, so it matches the area the
        // transparent bar overlaps.
        params.topMargin = DensityUtil.getStatusBarHeight()
        binding.titleBar.layoutParams = params
        binding.ivBack.setOnClickListener {
            onCloseClick(it)
        }

        binding.btnSetPassword.setOnClickListener {
            onSetPasswordClick(it)
        }


    }
    private fun onCloseClick(view: View){
        finish()
    }

    private fun onSetPasswordClick(view: View){
       startActivity(Intent(this@AdolescentModeActivity, SetPasswordActivity::class.java))
    }
}
