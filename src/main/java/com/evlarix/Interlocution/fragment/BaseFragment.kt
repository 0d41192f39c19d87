/*
 * Shows a short toast and keeps at most one loading dialog for subclasses. showLoadingDialog
 * always dismisses any earlier dialog before it creates a new one, and clears the dialog reference
 * on dismiss. The dialog's window is marked not focusable while shown. Every resume resets the
 * application's isSdkReady flag to false.
 */
package com.evlarix.Interlocution.fragment

import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.utils.DialogUtils

open class BaseFragment : Fragment() {
    //toast提示框
    fun showToast(info: String?) {
        // The toast uses the application context, but it is skipped when the fragment has no
        // activity.
        if (activity != null) {
            Toast.makeText(
                MyApplication.instance.applicationContext,
                info,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    //loading动画
    var loadingDialog: Dialog? = null

    fun dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Any exception from reading the window or dismissing is swallowed.
            try {
                val window = loadingDialog!!.window
                window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                loadingDialog!!.dismiss()
                loadingDialog = null
            } catch (e: Exception) {
            }
        }
    }

    fun showLoadingDialog(msg: String?) {
        // The earlier dialog is closed first, so the field never loses track of a dialog that is
        // still shown.
        dismissLoadingDialog()
        // A dialog is only built while an activity is attached and not finishing.
        if (activity != null && (activity == null || !activity!!.isFinishing)) {
            loadingDialog = DialogUtils.createLoadingDialog(activity, msg ?: "")
            val window: Window = loadingDialog!!.window!!
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            loadingDialog!!.show()
        }
    }

    override fun onResume() {
        super.onResume()
        MyApplication.instance.isSdkReady = false
    }
}
