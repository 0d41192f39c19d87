/*
 * Has the same fields as AreaBean and ProvinceBean, with id, name, parent id and coordinates kept
 * as strings.
 */
package com.evlarix.Interlocution.astro.entity

class CityBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
