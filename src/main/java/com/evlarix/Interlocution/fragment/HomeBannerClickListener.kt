/*
 * Handles a tap on a home banner: logs a Firebase event when the fragment has an activity, then
 * opens the banner's uri through AppUtils.
 */
package com.evlarix.Interlocution.fragment

import com.google.firebase.analytics.FirebaseAnalytics
import com.evlarix.Interlocution.api.NewBannerResp
import com.evlarix.Interlocution.utils.AppUtils
import com.youth.banner.listener.OnBannerListener

class HomeBannerClickListener(val fragment: HomeFragment) : OnBannerListener<Any?> {
    override fun OnBannerClick(data: Any?, position: Int) {
        val banner = data as NewBannerResp.BannerEntity?
        fragment.activity?.let {
            FirebaseAnalytics.getInstance(it)
                .logEvent("main_banner_clicked", null)
        }
        // A null entity or an empty uri returns here, after the event is logged, so the !! on the
        // uri below cannot fail.
        if (banner?.uri.isNullOrEmpty()) {
            return
        }
        fragment.activity?.let { AppUtils.openUri(it, banner!!.uri!!) }
    }
}
