/*
 * Holds one area record with id, name, parent id and coordinates, all as strings that default to
 * empty rather than null.
 */
package com.evlarix.Interlocution.astro.entity

class AreaBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
