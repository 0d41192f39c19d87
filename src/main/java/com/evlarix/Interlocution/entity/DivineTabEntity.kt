/*
 * Groups a required integer id with five required strings as a data class.
 */
package com.evlarix.Interlocution.entity

data class DivineTabEntity(
    var id: Int,
    var title: String,
    var method: String,
    var icon: String,
    var introduce: String,
    var cover: String,
)
