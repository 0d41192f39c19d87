/*
 * A mutable data class with fourteen non-null properties. Coordinates and time zone are kept as
 * String, and sex, is_natal and summer are kept as Int.
 */
package com.evlarix.Interlocution.entity

data class PerfectBody(
    var perfect_id: Int,
        var name: String,
        var sex: Int,
        var birthday: String,
        var city: String,
        var now_city: String,
        var lng: String,
        var lat: String,
        var now_lng: String,
        var now_lat: String,
        var time_zone: String,
        var is_natal: Int,
        var summer: Int,
        var r: String
)
