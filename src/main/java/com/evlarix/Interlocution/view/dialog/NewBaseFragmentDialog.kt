/*
 * A base DialogFragment that owns a ViewBinding. The subclass creates the binding, the base keeps
 * it between onCreateView and onDestroyView, and setupViews runs in onViewCreated. onCreateDialog
 * makes a window with no title, full width and wrap-content height, and takes its gravity,
 * background and animation from overridable hooks. showDialog sets DialogFragment's internal shown
 * flags by reflection, then adds the fragment with a commit that allows state loss.
 */
package com.evlarix.Interlocution.view.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding

abstract class NewBaseFragmentDialog<VB : ViewBinding>() : DialogFragment() {

    private var _binding: VB? = null
    /**
     * Throws when read before onCreateView or after onDestroyView.
     */
    protected val binding: VB get() = _binding!!

    abstract fun createBinding(inflater: LayoutInflater, parent: ViewGroup?): VB

    open fun getGravity(): Int = Gravity.CENTER
    open fun getBackgroundColor(): Int = Color.TRANSPARENT
    open fun getAnimationStyle(): Int = android.R.style.Animation_InputMethod

    fun showDialog(fragmentManager: FragmentManager) {
        // If the reflection fails, the error is only printed and the fragment is still added
        // below.
        try {
            // 通过反射设置 mDismissed 和 mShownByMe，与 DialogFragment.show() 相同
            val dismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.isAccessible = true
            dismissed.set(this, false)
            val shownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shownByMe.isAccessible = true
            shownByMe.set(this, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val ft = fragmentManager.beginTransaction()
        ft.add(this, "")
        // Allows a commit after state is saved, though such a commit may be lost on restore.
        ft.commitAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        if (window != null) {
            // Removes the decor padding so the width set below really spans the screen.
            window.decorView.setPadding(0, 0, 0, 0)
            // 设置背景颜色
            val backgroundColor = getBackgroundColor()
            window.setBackgroundDrawable(ColorDrawable(backgroundColor))
            val layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = getGravity()
            layoutParams.windowAnimations = getAnimationStyle()
            // No offset from the gravity position.
            layoutParams.x = 0
            layoutParams.y = 0
            window.attributes = layoutParams
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = createBinding(inflater, container)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released after super so no view code touches a stale binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs only after the binding exists.
        setupViews()
    }

    abstract fun setupViews()
}
