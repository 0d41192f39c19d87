/*
 * Holds a province record: id, name, parent id, string coordinates.
 */
package com.evlarix.Interlocution.entity

class ProvinceBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
