/*
 * Gathers the parameters of one chart request as flat string fields. It has single-person birth
 * fields, then main_ and sec_ prefixed copies for a first and second person, each with its own
 * time zone.
 */
package com.evlarix.Interlocution.astro.entity

// 星盘请求数据类
class AstroRequestData {
    var href: String = ""
    var date_param: String = ""
    var sex: String = ""
    var birthday: String = ""
    var time: String = ""
    var name: String = ""
    var lng: String = ""
    var lat: String = ""
    var astro_type: String = ""
    var setting: String = ""
    var time_zone: String = ""
    //主盘
    var main_sex: String = ""
    var main_date: String = ""
    var main_name: String = ""
    var main_lng: String = ""
    var main_lat: String = ""
    //副盘
    var sec_sex: String = ""
    var sec_date: String = ""
    var sec_name: String = ""
    var sec_lng: String = ""
    var sec_lat: String = ""
    var radius: String = ""
    /**
     * This is the only non-string field, and it defaults to 1 while every other field defaults to
     * an empty string.
     */
    var synastry_type: Int = 1
    var main_time_zone: String = ""
    var sec_time_zone: String = ""
}
