/*
 * Base class for dialogs that sit at the bottom of the screen: onCreateDialog styles the window as
 * a full-width, content-height panel with a tinted background and slide animation, onCreateView
 * inflates the layout id a subclass supplies, and onViewCreated hands that view to the subclass's
 * initView. safeShow adds the fragment without DialogFragment.show, and showDialog and
 * dismissDialog manage a separate loading dialog that subclasses raise while work is pending.
 */
package com.evlarix.Interlocution.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.DialogUtils
import java.lang.reflect.Field

abstract class NewBaseBottomFragmentDialog : DialogFragment() {
    /**
     * Holds the loading dialog from showDialog, not the fragment's own dialog; null when none is
     * held.
     */
    private var dialog: Dialog? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(view: View)

    /**
     * If either field lookup fails, the error is only printed and the fragment is still added.
     * The commit allows state loss, so the add may be lost if the manager has already saved its state.
     */
    fun safeShow(manager: FragmentManager, tag: String) {
        try {
            // Sets DialogFragment's internal state as if show() had been called
            val dismissed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
            dismissed.setAccessible(true)
            dismissed.set(this, false)

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }

        try {
            val shown: Field = DialogFragment::class.java.getDeclaredField("mShownByMe")
            shown.setAccessible(true)
            shown.set(this, true)
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * Dismisses any held loading dialog first so at most one is kept, then creates and shows a new
     * one with an empty message; any failure during creation or display is ignored.
     */
    fun showDialog() {
        dismissDialog();
        try {
            dialog = DialogUtils.createLoadingDialog(context, "");
            dialog?.show();
        } catch (ex: Exception) {

        }
    }

    /**
     * If dismiss throws, the field is not cleared, so a later call tries again.
     */
    fun dismissDialog() {
        if (dialog != null) {
            try {
                dialog?.dismiss();
                dialog = null;
            } catch (ex: Exception) {

            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Android requires window features to be requested before content is set, so this is done
        // right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // When the window is null, the dialog is returned with only the title feature removed.
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)

            // Without a context the background drawable is set to null.
            window.setBackgroundDrawable(
                context?.let { ContextCompat.getColor(it, R.color.black_al_80) }
                    ?.let { ColorDrawable(it) }
            )
            val wlp = window.attributes
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            wlp.gravity = Gravity.BOTTOM
            wlp.windowAnimations = R.style.DialogAnimation;
            window.attributes = wlp
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }
}
