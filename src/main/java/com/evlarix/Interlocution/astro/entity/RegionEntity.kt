/*
 * Models a three-level place tree: a region's item holds cities, a city's item holds areas, and an
 * area's item holds instances of the memberless Entity class, with coordinates kept as strings.
 */
package com.evlarix.Interlocution.astro.entity

class RegionEntity {
    var id: String = ""
    var name: String = ""
    var parent_id: String = ""
    var lng: String = ""
    var lat: String = ""
    var item: List<CityEntity>? = null

    class CityEntity {
        var id: String = ""
        var name: String = ""
        var parent_id: String = ""
        var lng: String = ""
        var lat: String = ""
        var item: List<AreaEntity>? = null

        class AreaEntity {
            var id: String = ""
            var name: String = ""
            var parent_id: String = ""
            var lng: String = ""
            var lat: String = ""
            var item: List<Entity>? = null

            class Entity
        }
    }
}
