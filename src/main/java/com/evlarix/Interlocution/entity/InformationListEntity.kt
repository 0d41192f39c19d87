/*
 * Serializable holder of profile fields; every property defaults to zero or an empty string, so a
 * no-argument instance can always be built and filled afterwards.
 */
package com.evlarix.Interlocution.entity

import java.io.Serializable

class InformationListEntity : Serializable {
    var pefect_id = 0
    var sex = 0
    var not_summer = 0
    var summer = 0
    var birthday: String = ""
    var name: String = ""
    var city: String = ""
    var now_city: String = ""
    /**
     * Coordinates and time zone stay as strings; nothing here parses or validates them.
     */
    var lng: String = ""
    var lat: String = ""
    var now_lng: String = ""
    var now_lat: String = ""
    var time_zone: String = ""
    var sign: String = ""
    var shengxiao: String = ""
    var summer_date: String = ""
}
