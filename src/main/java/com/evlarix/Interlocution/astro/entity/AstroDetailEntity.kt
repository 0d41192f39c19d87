/*
 * Holds a chart request made of a type code, a link, a date parameter and a setting string, plus
 * optional blocks for a main person and a second person. Each person block stores birth and
 * current coordinates, city names, avatar and time zone, all as strings.
 */
package com.evlarix.Interlocution.astro.entity

class AstroDetailEntity {
    var type: Int = 0
    var href: String = ""
    var date_param: String = ""
    var astro_setting: String = ""
    /**
     * Both person blocks start as null, so any reader must null-check them before touching their
     * fields.
     */
    var mainPerfect: MainPerfect? = null
    var secPerfect: SecPerfect? = null

    /**
     * Has the same fields as SecPerfect plus link_date. The two are separate types, so one cannot
     * be assigned where the other is expected.
     */
    class MainPerfect {
        var name: String = ""
        var sex: String = ""
        var birthday: String = ""
        var lng: String = ""
        var lat: String = ""
        var now_lng: String = ""
        var now_lat: String = ""
        var city: String = ""
        var now_city: String = ""
        var avatar: String = ""
        var link_date: String = ""
        var time_zone: String = ""
    }

    class SecPerfect {
        var name: String = ""
        var sex: String = ""
        var birthday: String = ""
        var lng: String = ""
        var lat: String = ""
        var now_lng: String = ""
        var now_lat: String = ""
        var city: String = ""
        var now_city: String = ""
        var avatar: String = ""
        var time_zone: String = ""
    }
}
