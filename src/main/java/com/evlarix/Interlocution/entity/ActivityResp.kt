/*
 * Holds a response with a nullable status code and a nullable list of Serializable entries. Each
 * entry carries icon, image and link fields, plus pricing and payment fields.
 */
package com.evlarix.Interlocution.entity

import com.evlarix.Interlocution.api.BirthdayResp

import java.util.ArrayList

/**
 * 转盘活动的接口请求类
 */
class ActivityResp {
    var status: Int? = null
    var items: ArrayList<ActivityEntity>? = null

    class ActivityEntity :
        BirthdayResp, java.io.Serializable {
        var background_url: String = ""
        var icon: String? = null
        var icon_uri: String? = null
        var id: Int? = null
        var num: Int? = null
        var price: Int? = null
        var pay_type: Int? = null
        var product_id: String? = null
        var currency: String? = null
        var time: Int? = null
        var image: String? = null
        //传统文化图片
        var traditional_image: String? = null
        var quick_icon: String? = null
        var uri: String? = null
        /**
         * Along with background_url, this is one of the only two non-null fields; it starts at 1.
         */
        var type: Int = 1
    }
}
