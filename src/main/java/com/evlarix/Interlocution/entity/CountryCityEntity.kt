/*
 * Holds four mutable strings, each defaulting to empty, so no-argument construction works.
 */
package com.evlarix.Interlocution.entity

data class CountryCityEntity(
    var index: String = "",
    var cityName: String = "",
    var shortName: String = "",
    var code: String = "",
)
