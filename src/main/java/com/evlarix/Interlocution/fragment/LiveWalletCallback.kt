/*
 * When a recharge is confirmed, runs LiveRoomActivity.cacheLimit.handle on the host activity and
 * then opens WalletActivity with fromPage as the r extra; cancel does nothing.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.WalletActivity
import com.evlarix.Interlocution.utils.RechargeDialogHelper

class LiveWalletCallback(private val fragment: LiveChannelFragment) : RechargeDialogHelper.RechargeListener {
    override fun onConfirm() {
        // 打开钱包页面
        LiveRoomActivity.cacheLimit.handle(fragment.hostActivity)
        val intent = Intent(fragment.hostActivity, WalletActivity::class.java)
        intent.putExtra("r", fragment.fromPage)
        fragment.startActivity(intent)
    }

    override fun cancel() {
    }

}
