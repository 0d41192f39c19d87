/*
 * Stores one person's profile: birth and current cities with coordinates, time zone, sign fields
 * and a description. Being Serializable, it can be written through Java object serialization.
 */
package com.evlarix.Interlocution.astro.entity

import com.evlarix.Interlocution.api.BirthdayResp
import java.io.Serializable

/**
 * 个人信息实体类
 */

class InformationListEntity : BirthdayResp, Serializable{
    var pefect_id: Int = 0
    /**
     * Here sex is an Int, while AstroDetailEntity keeps it as a String, so values moving between
     * the two need converting.
     */
    var sex: Int = 0
    var birthday: String = ""
    var name: String = ""
    var city: String = ""
    var now_city: String = ""//居住地
    var lng: String = ""
    var lat: String = ""
    var now_lng: String = ""
    var now_lat: String = ""
    var time_zone: String = ""
    /**
     * This is kept as a String, not a Boolean.
     */
    var is_natal: String = ""
    var sign: String = ""
    var shengxiao: String = ""
    var describe: String = ""
}
