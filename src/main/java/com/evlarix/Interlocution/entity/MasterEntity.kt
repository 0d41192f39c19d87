/*
 * Value holder pairing a name with level and color strings.
 */
package com.evlarix.Interlocution.entity

data class MasterEntity(
    var name: String,
    var level: String,
    var color: String
)
