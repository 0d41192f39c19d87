/*
 * Holds a city record: id, name, parent id, string coordinates.
 */
package com.evlarix.Interlocution.entity

class CityBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
