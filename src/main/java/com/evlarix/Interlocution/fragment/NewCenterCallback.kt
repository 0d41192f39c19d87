/*
 * Applies three kinds of results to the centre page, chosen by kind. Kind 0 reads a first-charge
 * response, showing the first-charge image with its Glide-loaded tag only when isRecharge is 0,
 * and toggling the PayPal limit view from the send-act status. Kind 1 refreshes the fragment's
 * data. Any other kind takes an Int uid and launches an in-app deep link through mFollowForResult.
 * Every branch returns Unit.
 */
package com.evlarix.Interlocution.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.FirstChargeResp
import com.evlarix.Interlocution.utils.AppUtils
import app.imagepicker.UriFileHelper

class NewCenterCallback(
    private val kind: Int,
    private val fragment: NewCenterFragment
) : Function1<Any?, Any> {
    override fun invoke(data: Any?): Any {
        when (kind) {
            0 -> {
                val resp = data as FirstChargeResp
                // Stops before touching any binding view when the fragment is detached or its
                // activity is finishing.
                val activity = fragment.activity ?: return Unit
                if (activity.isFinishing) {
                    return Unit
                }
                if (resp.isRecharge == 0) {
                    fragment.binding.ivFirstCharge.visibility = View.VISIBLE
                    val chargeActivity = fragment.activity
                    val rechargeImg = resp.recharge_tag
                    // Glide loads only when the enclosing activity is found and is neither
                    // finishing nor destroyed; otherwise the image view is made visible but gets
                    // no new load.
                    UriFileHelper.findActivity(chargeActivity)
                        ?.takeIf { !it.isFinishing }
                        ?.takeIf { it.isDestroyed.not() }
                        ?.let {
                            Glide.with(chargeActivity!!)
                                .load(rechargeImg)
                                .into(fragment.binding.ivFirstCharge)
                        }
                } else {
                    fragment.binding.ivFirstCharge.visibility = View.GONE
                }
                // A null paypal_limit_send_act leaves the PayPal view's visibility unchanged;
                // status 1 shows it, any other status hides it.
                val sendAct = resp.paypal_limit_send_act ?: return Unit
                fragment.binding.paypalLimitView.visibility = if (sendAct.status == 1) View.VISIBLE else View.GONE
                return Unit
            }
            1 -> {
                (data as String)
                fragment.refreshData()
                return Unit
            }
            else -> {
                val uid = data as Int
                if (uid == 0) {
                    fragment.mFollowForResult.launch(
                        Intent(Intent.ACTION_VIEW).setPackage(fragment.requireActivity().packageName)
                            .setData(
                                Uri.parse(
                                    "${
                                        fragment.getString(R.string.scheme)
                                    }://accompanyfollow?intent=${
                                        AppUtils.encodeParamsAsJson(
                                            HashMap<String?, Any?>().apply {
                                                this["r"] = fragment.pageTag
                                            }
                                        )
                                    }"
                                )
                            )
                    )
                } else {
                    // The homepage request carries the uid and an r value of pageTag followed by
                    // ...accompanyfollow_avatar, while the follow-list request sends pageTag alone
                    // as r.
                    val params = hashMapOf<String?, Any?>(
                        "uid" to uid,
                        "r" to fragment.pageTag + "...accompanyfollow_avatar"
                    )
                    fragment.mFollowForResult.launch(
                        Intent(Intent.ACTION_VIEW).setPackage(fragment.requireActivity().packageName)
                            .setData(
                                Uri.parse(
                                    "${
                                        fragment.getString(R.string.scheme)
                                    }://homepage?intent=${AppUtils.encodeParamsAsJson(params)}"
                                )
                            )
                    )
                }
                return Unit
            }
        }
    }
}
