/*
 * Mutable holder with no logic for birth date and its year-to-minute split, birth place and
 * current place with coordinates kept as strings, and time zone; ints default to 0 and strings to
 * empty.
 */
package com.evlarix.Interlocution.entity

class AstroInfoEntity {
    var pefect_id = 0
    var cid = 0
    var birthday: String = ""
    var name: String = ""
    var city: String = ""
    var is_lunar = 0
    var sex = 0
    var now_city: String = ""
    var now_lng: String = ""
    var now_lat: String = ""
    var lng: String = ""
    var lat: String = ""
    var time_zone: String = ""
    var show_title: String = ""
    var year = 0
    var month = 0
    var day = 0
    var hour = 0
    var mintue = 0

}
