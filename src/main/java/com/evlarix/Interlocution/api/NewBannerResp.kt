/*
 * Carries banner tabs, each with a title, image, content colour and uri; tabs may be null.
 */
package com.evlarix.Interlocution.api

class NewBannerResp : BirthdayResp {
    class BannerEntity {
        var content_color: String? = null
        var image: String? = null
        var title: String? = null
        var uri: String? = null
    }

    var tabs: ArrayList<BannerEntity>? = null
}
