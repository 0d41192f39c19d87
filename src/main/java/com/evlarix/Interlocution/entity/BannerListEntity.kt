package com.evlarix.Interlocution.entity

/**
 * Reply of ask/banner/list, read by Gson: the banners of one alias.
 */
class BannerListEntity {
    var items: ArrayList<BannerBean>? = null

    class BannerBean {
        var image: String? = null
        var uri: String? = null
        var title: String? = null
    }
}
