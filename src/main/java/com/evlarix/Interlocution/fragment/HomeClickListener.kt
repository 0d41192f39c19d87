/*
 * Routes one click to one of five actions chosen by the type given at construction, and casts
 * target to the class that action needs. Type 0 wants a BaseHomeFragment, 1 a HomeFragment, 2 a
 * PopupWindow, 3 a LiveMagicVoieDialog, and any other value a MasterServiceDialog. A target that
 * does not match its type makes the cast throw ClassCastException. For MasterServiceDialog, the
 * click checks the chosen service before it starts MasterOrderActivity and closes the dialog.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.activity.MasterOrderActivity
import com.evlarix.Interlocution.activity.TarotSignActivity

class HomeClickListener(
    private val target: Any,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val fragment = target as BaseHomeFragment
                fragment.startActivity(Intent(fragment.activity, TarotSignActivity::class.java))
            }
            1 -> {
                val fragment = target as HomeFragment
                val activity = fragment.activity
                if (activity != null) {
                    val firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("main_chat_screen", null)
                    }
                }
                // The app bar collapses with animation first, and then fragment.callback is
                // registered to receive the offset changes that this collapse produces.
                fragment.binding.appBarLayout.setExpanded(false, true)
                fragment.binding.appBarLayout.addOnOffsetChangedListener(fragment.callback)
            }
            2 -> {
                val popupWindow = target as PopupWindow
                popupWindow.dismiss()
            }
            3 -> {
                val dialog = target as LiveMagicVoieDialog
                dialog.dismiss()
            }
            else -> {
                // MasterServiceDialog
                val dialog = target as MasterServiceDialog
                val serviceList = dialog.selectedItem
                // A missing selection and a selection whose isChecked is false are handled the
                // same way: the toast is shown and the dialog stays open.
                if (serviceList == null || !serviceList.isChecked) {
                    Toast.makeText(dialog.context, "请选择服务项目", Toast.LENGTH_SHORT).show()
                } else {
                    val intent = Intent(dialog.context, MasterOrderActivity::class.java)
                    // dialog.src is always put under key "r", but the three extras below are added
                    // only when they are non-null, so they can be absent from the intent.
                    intent.putExtra("r", dialog.src)
                    val selectedService = dialog.selectedItem
                    if (selectedService != null) {
                        intent.putExtra("serviceItem", selectedService)
                    }
                    val profileData = dialog.profile
                    if (profileData != null) {
                        intent.putExtra("profileEntity", profileData)
                    }
                    val orderIdValue = dialog.orderId
                    if (orderIdValue != null) {
                        intent.putExtra("orderId", orderIdValue)
                    }
                    // The order screen is started through the dialog with request code 1. After
                    // that, the class-level MasterServiceDialog.serviceItems list is emptied and
                    // the dialog is dismissed.
                    dialog.startActivityForResult(intent, 1)
                    MasterServiceDialog.serviceItems.clear()
                    dialog.dismiss()
                }
            }
        }
    }
}
