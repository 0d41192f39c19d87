/*
 * Handles clicks on the centre screen, with index choosing the action. Index 0 opens settings.
 * Index 1 opens profile editing with the shown name and astroNatal, and index 2 opens the ticket
 * deep link. Any other index opens the wallet, and both index 1 and this last path launch through
 * result launchers so the fragment gets the outcome back.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.MySettingActivity
import com.evlarix.Interlocution.activity.NewPerfectUserActivity
import com.evlarix.Interlocution.activity.WalletActivity
import org.jetbrains.anko.startActivity

class NewCenterClickListener(
    val fragment: NewCenterFragment,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (index) {
            0 -> {
                fragment.requireActivity().startActivity<MySettingActivity>()
            }
            1 -> {
                val intent = Intent(fragment.activity, NewPerfectUserActivity::class.java)
                intent.setPackage(fragment.requireActivity().getPackageName())
                intent.putExtra("name", fragment.binding.tvName.text.toString())
                intent.putExtra("r", fragment.astroNatal)
                fragment.mUserInfoForResult.launch(intent)
            }
            2 -> {
                val intent = Intent("android.intent.action.VIEW")
                intent.setPackage(fragment.requireActivity().getPackageName())
                intent.setData(Uri.parse(fragment.getString(R.string.scheme) + "://ticket"))
                fragment.requireActivity().startActivity(intent)
                // The ticket dot is hidden right after the launch call, without waiting to see
                // whether the ticket screen was reached.
                fragment.binding.ticketDot.visibility = View.GONE
            }
            else -> {
                val intent = Intent(fragment.activity, WalletActivity::class.java)
                intent.putExtra("r", fragment.astroNatal)
                fragment.mWalletForResult.launch(intent)
            }
        }
    }
}
