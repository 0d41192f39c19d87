/*
 * Has the same fields as AreaBean and CityBean, all non-null strings that default to empty.
 */
package com.evlarix.Interlocution.astro.entity

class ProvinceBean {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
}
